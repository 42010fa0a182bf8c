// Stand-in for support-emoji's EmojiCompat (not served): no emoji font here, so text passes unchanged.
package android.support.text.emoji;

public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    public static EmojiCompat get() {
        return INSTANCE;
    }

    /**
     * Unlike the library, never adds emoji spans.
     */
    public CharSequence process(CharSequence text) {
        return text;
    }
}
