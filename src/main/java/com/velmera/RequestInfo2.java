/*
 * Mutable request record with a url, a title, a derived path and a parsed request object. setUrl
 * derives the last two from the url, copyFrom copies all four fields, and buildUrl appends the
 * session state to the url.
 */
package com.velmera;

public class RequestInfo2 {
   private String url;
   private String title;
   private String path;
   private com.velmera.adx.util.sketch.request.k sketchRequest;

   public RequestInfo2() {
   }

   public RequestInfo2(RequestInfo2 other) {
      this.copyFrom(other);
   }

   public com.velmera.adx.util.sketch.request.k getSketchRequest() {
      return this.sketchRequest;
   }

   public String getTitle() {
      return this.title;
   }

   public String buildUrl(SessionState sessionState) {
      StringBuilder builder = new StringBuilder();
      // A null url is appended as the text "null", as StringBuilder.append does.
      builder.append(this.url);
      if (sessionState != null) {
         sessionState.appendTo(builder);
      }

      return builder.toString();
   }

   public void copyFrom(RequestInfo2 other) {
      this.title = other.title;
      this.url = other.url;
      this.path = other.path;
      // The parsed request object is shared by reference, not copied.
      this.sketchRequest = other.sketchRequest;
   }

   public void setUrl(String ruleUrl) {
      // Any url change, including to null, clears the title.
      this.title = null;
      if (ruleUrl != null) {
         this.url = ruleUrl;
         this.sketchRequest = com.velmera.adx.util.sketch.request.k.a(ruleUrl);
         if (this.sketchRequest != null) {
            // path is derived only when parsing the url yields an object; otherwise path is reset
            // to null.
            this.path = this.sketchRequest.b(ruleUrl);
         } else {
            this.path = null;
         }
      } else {
         this.url = null;
         this.sketchRequest = null;
         this.path = null;
      }

   }

   public String getPath() {
      return this.path;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getUrl() {
      return this.url;
   }
}
