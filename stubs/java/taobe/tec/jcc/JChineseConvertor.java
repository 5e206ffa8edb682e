// Stand-in for JChineseConvertor: converts simplified Chinese to traditional with ICU4J's
// Simplified-Traditional transliterator.
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator s2t;

    private JChineseConvertor(Transliterator s2t) {
        this.s2t = s2t;
    }

    /** Throws IOException when the conversion table cannot be loaded. */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            try {
                instance = new JChineseConvertor(Transliterator.getInstance("Simplified-Traditional"));
            } catch (RuntimeException e) {
                throw new IOException("cannot load the Simplified-Traditional table", e);
            }
        }
        return instance;
    }

    public synchronized String s2t(String text) {
        return s2t.transliterate(text);
    }
}
