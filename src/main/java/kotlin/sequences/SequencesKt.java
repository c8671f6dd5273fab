/*
 * Gives Java callers static entry points to Kotlin sequence helpers, each passing its arguments
 * unchanged and returning the part's result. drop and map return lazy sequences that do no work
 * until iterated. toList and joinToString$default walk the whole sequence at once.
 */
package kotlin.sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Facade that forwards to the multifile sequence parts. */
public final class SequencesKt extends SequencesKt___SequencesKt {
    public static Iterable asIterable(Sequence sequence) {
        return SequencesKt___SequencesKt.asIterable(sequence);
    }

    /**
     * The returned sequence allows one pass only, because the iterator cannot be rewound, so
     * iterating it a second time throws IllegalStateException.
     */
    public static Sequence asSequence(Iterator iterator) {
        return SequencesKt__SequencesKt.asSequence(iterator);
    }

    public static Sequence constrainOnce(Sequence sequence) {
        return SequencesKt__SequencesKt.constrainOnce(sequence);
    }

    /**
     * A negative count throws IllegalArgumentException; dropping 2 from 1, 2, 3 yields 3.
     */
    public static Sequence drop(Sequence sequence, int count) {
        return SequencesKt___SequencesKt.drop(sequence, count);
    }

    public static String joinToString$default(Sequence sequence, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker)
            throws IOException {
        return SequencesKt___SequencesKt.joinToString$default(sequence, separator, prefix, postfix, limit, truncated,
                transform, mask, marker);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return SequencesKt___SequencesKt.map(sequence, transform);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt___SequencesKt.toList(sequence);
    }
}
