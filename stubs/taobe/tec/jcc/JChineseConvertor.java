package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

/**
 * Stand-in for the jcc simplified/traditional Chinese converter: hands on to ICU4J's Hans-Hant
 * and Hant-Hans transliterators.
 */
public class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator toTraditional;
    private final Transliterator toSimplified;

    /**
     * Uses ICU4J transliterators here, unlike jcc, which loads a character mapping table from its
     * own resources.
     */
    private JChineseConvertor() {
        toTraditional = Transliterator.getInstance("Hans-Hant");
        toSimplified = Transliterator.getInstance("Hant-Hans");
    }

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            try {
                instance = new JChineseConvertor();
            } catch (RuntimeException e) {
                throw new IOException("no Hans/Hant transliterator", e);
            }
        }
        return instance;
    }

    public String s2t(String text) {
        return text == null ? null : toTraditional.transliterate(text);
    }

    public String t2s(String text) {
        return text == null ? null : toSimplified.transliterate(text);
    }
}
