package com.rennolia.cuttadon.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for the reader app's API server, part two (served by AppApiServer): the screens' data,
 * answered from the request over AppApiServer's book tables.
 * GET /search/author?author=A: the books of author A, one per book-city channel ([] for an
 * unknown author). GET /book/detail?book_id=B: book B and the three books after it in its channel.
 * GET /user/comments?page=N: page N (10 a page) of the user's 13 comments.
 * GET /comment/detail?comment_id=C: comment C with three replies, one answering another.
 * GET /fission/tips: the promotion marquee.
 */
final class ReaderScreensData {

    private static final int COMMENTS = 13;
    private static final int PAGE_SIZE = 10;
    private static final int CHANNELS = 3;

    private ReaderScreensData() {
    }

    static void authorBooks(HttpExchange exchange) throws IOException {
        String author = decode(AppApiServer.query(exchange.getRequestURI()).get("author"));
        JsonArray result = new JsonArray();
        for (int channel = 1; channel <= CHANNELS; channel++) {
            for (JsonElement book : AppApiServer.books(channel, 0, AppApiServer.TITLES.length)) {
                if (book.getAsJsonObject().get("author").getAsString().equals(author)) {
                    result.add(detailed(book.getAsJsonObject()));
                }
            }
        }
        AppApiServer.send(exchange, 200, result.toString());
    }

    static void bookDetail(HttpExchange exchange) throws IOException {
        int bookId = AppApiServer.parse(AppApiServer.query(exchange.getRequestURI()).get("book_id"), 101);
        int channel = Math.max(1, bookId / 100);
        int n = Math.max(0, bookId % 100 - 1);
        JsonObject page = new JsonObject();
        page.add("book", detailed(AppApiServer.books(channel, n, 1).get(0).getAsJsonObject()));
        JsonArray relevant = new JsonArray();
        for (JsonElement book : AppApiServer.books(channel, n + 1, 3)) {
            relevant.add(detailed(book.getAsJsonObject()));
        }
        page.add("relevant", relevant);
        AppApiServer.send(exchange, 200, page.toString());
    }

    static void userComments(HttpExchange exchange) throws IOException {
        int page = AppApiServer.parse(AppApiServer.query(exchange.getRequestURI()).get("page"), 1);
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(COMMENTS, page * PAGE_SIZE); i++) {
            int index = i % AppApiServer.TITLES.length;
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", 1001 + i);
            comment.addProperty("book_id", 101 + index);
            comment.addProperty("form", 1);
            comment.addProperty("book_name", AppApiServer.TITLES[(1 + index) % AppApiServer.TITLES.length]);
            comment.addProperty("content", "第" + (i + 1) + "条评论：这一章写得真好");
            comment.addProperty("created_at", String.format("2026-12-%02d", 1 + i));
            lists.add(comment);
        }
        JsonObject body = new JsonObject();
        body.add("lists", lists);
        AppApiServer.send(exchange, 200, body.toString());
    }

    static void commentDetail(HttpExchange exchange) throws IOException {
        int commentId = AppApiServer.parse(AppApiServer.query(exchange.getRequestURI()).get("comment_id"), 1001);
        String host = AppApiServer.AUTHORS[commentId % AppApiServer.AUTHORS.length] + "的读者";
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", commentId);
        comment.addProperty("nick", host);
        comment.addProperty("content", "评论" + commentId + "：期待后面的故事");
        JsonArray replies = new JsonArray();
        replies.add(reply(host, "谢谢大家支持", 1, commentId, 0, true, null));
        replies.add(reply("书友甲", "同感", 2, commentId, commentId * 10 + 2, false, null));
        replies.add(reply("书友乙", "我也是", 3, commentId, commentId * 10 + 3, false, host));
        comment.add("reply_arr", replies);
        AppApiServer.send(exchange, 200, comment.toString());
    }

    static void fissionTips(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("msg", "邀请好友成功可得金币");
        JsonArray tips = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject tip = new JsonObject();
            tip.addProperty("type", i);
            tip.addProperty("mesg", AppApiServer.AUTHORS[i] + " 刚刚邀请了一位好友");
            tips.add(tip);
        }
        body.add("tips", tips);
        AppApiServer.send(exchange, 200, body.toString());
    }

    private static JsonObject reply(String nick, String content, int userId, int commentId, int replyId,
                                    boolean floorHost, String replyTo) {
        JsonObject reply = new JsonObject();
        reply.addProperty("nick", nick);
        reply.addProperty("content", content);
        reply.addProperty("user_id", userId);
        reply.addProperty("comment_id", commentId);
        reply.addProperty("comment_reply_id", replyId);
        reply.addProperty("floor_host", floorHost);
        if (replyTo != null) {
            JsonObject to = new JsonObject();
            to.addProperty("nick", replyTo);
            to.addProperty("floor_host", true);
            reply.add("reply_to_comment", to);
        }
        return reply;
    }

    /**
     * A book-city book with the fields of a book page: remark, score, status, chapter count, kind.
     */
    private static JsonObject detailed(JsonObject book) {
        int id = book.get("book_id").getAsInt();
        book.addProperty("remark", book.get("name").getAsString() + "：" + book.get("author").getAsString() + "的作品");
        book.addProperty("score", String.format("%.1f", 7 + (id % 30) / 10.0));
        book.addProperty("status", id % 2);
        book.addProperty("chapter_count", 20 + id % 100);
        book.addProperty("ltype", book.get("form").getAsInt() == 3 ? "漫画" : "小说");
        return book;
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLDecoder.decode(value, "UTF-8");
    }

}
