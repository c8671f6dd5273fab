/*
 * Static Java entry points to Kotlin string helpers, each returning the part's result unchanged
 * and adding no checks of its own. In the $default variants, the set bits of mask mark which
 * optional parameters take their declared defaults instead of the passed values. When it is left
 * out, ignoreCase defaults to false.
 */
package kotlin.text;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;

/** Facade that forwards to the multifile string parts. */
public final class StringsKt extends StringsKt___StringsKt {
    /**
     * Appends transform's result when transform is given. Otherwise it appends the element itself
     * if it is a CharSequence or Char, else its toString().
     */
    public static void appendElement(Appendable appendable, Object element, Function1 transform) throws IOException {
        StringsKt__AppendableKt.appendElement(appendable, element, transform);
    }

    /**
     * contains("Hello", "ELL", true) is true, while with ignoreCase false the match must be exact
     * and it is false.
     */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt__StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean contains$default(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsKt.contains$default(text, ch, ignoreCase, mask, marker);
    }

    public static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsKt.contains$default(text, other, ignoreCase, mask, marker);
    }

    public static boolean endsWith$default(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsJVMKt.endsWith$default(text, suffix, ignoreCase, mask, marker);
    }

    /**
     * Either argument may be null: two nulls are equal and a single null is unequal.
     */
    public static boolean equals(String first, String second, boolean ignoreCase) {
        return StringsKt__StringsJVMKt.equals(first, second, ignoreCase);
    }

    /**
     * The companion argument only anchors this property on String. The comparator puts "a" before
     * "B", the reverse of natural order.
     */
    public static Comparator getCASE_INSENSITIVE_ORDER(StringCompanionObject companion) {
        return StringsKt__StringsJVMKt.getCASE_INSENSITIVE_ORDER(companion);
    }

    /**
     * Returns -1 when the char is absent. startIndex lets a search resume after an earlier hit, so
     * searching "banana" for 'a' from 2 gives 3.
     */
    public static int indexOf$default(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsKt.indexOf$default(text, ch, startIndex, ignoreCase, mask, marker);
    }

    public static int indexOf$default(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsKt.indexOf$default(text, other, startIndex, ignoreCase, mask, marker);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt__StringsJVMKt.isBlank(text);
    }

    public static char last(CharSequence text) {
        return StringsKt___StringsKt.last(text);
    }

    /**
     * Searches backward from startIndex, which defaults to the last index; 'a' in "banana" gives
     * 5.
     */
    public static int lastIndexOf$default(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsKt.lastIndexOf$default(text, ch, startIndex, ignoreCase, mask, marker);
    }

    public static int lastIndexOf$default(CharSequence text, String other, int startIndex, boolean ignoreCase,
            int mask, Object marker) {
        return StringsKt__StringsKt.lastIndexOf$default(text, other, startIndex, ignoreCase, mask, marker);
    }

    /**
     * Returns false when either compared range runs past the end of its string.
     */
    public static boolean regionMatches$default(String text, int thisOffset, String other, int otherOffset,
            int length, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsJVMKt.regionMatches$default(text, thisOffset, other, otherOffset, length, ignoreCase,
                mask, marker);
    }

    /**
     * Returns text unchanged when it does not start with prefix; removePrefix("prefix", "pre")
     * gives "fix".
     */
    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt__StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt__StringsKt.removeSuffix(text, suffix);
    }

    /**
     * Strips delimiter only when text both starts and ends with it and is at least twice its
     * length, so "*x*" becomes "x" while "*x" is returned as is.
     */
    public static String removeSurrounding(String text, CharSequence delimiter) {
        return StringsKt__StringsKt.removeSurrounding(text, delimiter);
    }

    /**
     * A negative count throws IllegalArgumentException and 0 gives an empty string; repeat("ab",
     * 3) gives "ababab".
     */
    public static String repeat(CharSequence text, int count) {
        return StringsKt__StringsJVMKt.repeat(text, count);
    }

    /**
     * Replaces every occurrence, so 'a' to 'o' in "banana" gives "bonono".
     */
    public static String replace$default(String text, char oldChar, char newChar, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsJVMKt.replace$default(text, oldChar, newChar, ignoreCase, mask, marker);
    }

    public static String replace$default(String text, String oldValue, String newValue, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsJVMKt.replace$default(text, oldValue, newValue, ignoreCase, mask, marker);
    }

    /**
     * A limit of 0 means no limit, and empty parts are kept: "a,b,,c" split on ',' gives four
     * parts.
     */
    public static List split$default(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask,
            Object marker) {
        return StringsKt__StringsKt.split$default(text, delimiters, ignoreCase, limit, mask, marker);
    }

    public static List split$default(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask,
            Object marker) {
        return StringsKt__StringsKt.split$default(text, delimiters, ignoreCase, limit, mask, marker);
    }

    public static boolean startsWith(String text, String prefix, int startIndex, boolean ignoreCase) {
        return StringsKt__StringsJVMKt.startsWith(text, prefix, startIndex, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt__StringsJVMKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean startsWith$default(String text, String prefix, int startIndex, boolean ignoreCase, int mask,
            Object marker) {
        return StringsKt__StringsJVMKt.startsWith$default(text, prefix, startIndex, ignoreCase, mask, marker);
    }

    public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt__StringsJVMKt.startsWith$default(text, prefix, ignoreCase, mask, marker);
    }

    /**
     * When delimiter is missing the result is missingDelimiterValue, which defaults to text
     * itself; substringAfter("key=value", "=") gives "value".
     */
    public static String substringAfter$default(String text, String delimiter, String missingDelimiterValue, int mask,
            Object marker) {
        return StringsKt__StringsKt.substringAfter$default(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String substringAfterLast$default(String text, char delimiter, String missingDelimiterValue,
            int mask, Object marker) {
        return StringsKt__StringsKt.substringAfterLast$default(text, delimiter, missingDelimiterValue, mask, marker);
    }

    /**
     * Cuts at the first occurrence, so "a.b.c" before '.' gives "a".
     */
    public static String substringBefore$default(String text, char delimiter, String missingDelimiterValue, int mask,
            Object marker) {
        return StringsKt__StringsKt.substringBefore$default(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String substringBefore$default(String text, String delimiter, String missingDelimiterValue,
            int mask, Object marker) {
        return StringsKt__StringsKt.substringBefore$default(text, delimiter, missingDelimiterValue, mask, marker);
    }

    /**
     * Cuts at the last occurrence, so "a.b.c" before "." gives "a.b".
     */
    public static String substringBeforeLast$default(String text, String delimiter, String missingDelimiterValue,
            int mask, Object marker) {
        return StringsKt__StringsKt.substringBeforeLast$default(text, delimiter, missingDelimiterValue, mask, marker);
    }

    /**
     * A negative count throws IllegalArgumentException, and a count past the end returns the whole
     * string; take("hello", 2) gives "he".
     */
    public static String take(String text, int count) {
        return StringsKt___StringsKt.take(text, count);
    }

    /**
     * Returns null instead of throwing for malformed or out-of-range text, so both "12a" and
     * "2147483648" give null.
     */
    public static Integer toIntOrNull(String text) {
        return StringsKt__StringNumberConversionsKt.toIntOrNull(text);
    }

    public static Long toLongOrNull(String text) {
        return StringsKt__StringNumberConversionsKt.toLongOrNull(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt__StringsKt.trim(text);
    }

    /**
     * Drops each line's leading whitespace together with marginPrefix, which defaults to "|". A
     * blank first or last line is removed.
     */
    public static String trimMargin$default(String text, String marginPrefix, int mask, Object marker) {
        return StringsKt__IndentKt.trimMargin$default(text, marginPrefix, mask, marker);
    }
}
