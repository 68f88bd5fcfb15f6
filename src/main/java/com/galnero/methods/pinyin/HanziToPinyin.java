/*
 * get walks the input one code point at a time. It collects characters below 256 into a Latin run
 * and closes that run at whitespace or at any higher character. Han characters go through one
 * shared ICU transliterator, which the synchronized getInstance creates once.
 */
package com.galnero.methods.pinyin;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Splits a text into tokens: runs of Latin characters, one token for each Chinese character with
 * its pinyin (upper case, no tone marks), and one token for any other character. Spaces only
 * separate tokens.
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private final Transliterator transliterator;

    /**
     * One piece of output: source is the original text, and target is the pinyin for PINYIN tokens
     * or a copy of source otherwise.
     */
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        // Three transforms are chained: Han to Latin with name readings, then accents folded to
        // ASCII so tone marks are dropped, then upper case.
        transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int c = input.codePointAt(i);
            String ch = new String(Character.toChars(c));
            // Advancing by ch.length() steps over both halves of a surrogate pair, so a
            // supplementary character is read once.
            i += ch.length();
            if (Character.isWhitespace(c) || c >= 256) {
                addLatin(tokens, latin);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            // Everything below 256 joins the run, including digits, punctuation and accented
            // Latin-1 letters, so "a-1" gives one LATIN token.
            if (c < 256) {
                latin.append(ch);
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin = transliterator.transliterate(ch);
                // An unchanged result means ICU had no reading for the character, so it is kept as
                // UNKNOWN.
                tokens.add(pinyin.equals(ch) ? new Token(Token.UNKNOWN, ch, ch) : new Token(Token.PINYIN, ch, pinyin));
            } else {
                tokens.add(new Token(Token.UNKNOWN, ch, ch));
            }
        }
        // Flushes a run that reaches the end of the input.
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
