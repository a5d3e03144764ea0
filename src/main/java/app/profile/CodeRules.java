package app.profile;

/**
 * Rules of one trading code type for its three parts: hint string ids, maximum lengths and view
 * visibilities (View.VISIBLE = 0, View.GONE = 8).
 */
public class CodeRules {
    public final Hints hints;
    public final Lengths lengths;
    public final Visibility visibility;

    public CodeRules(Triple<Integer, Integer, Integer> hints, Triple<Integer, Integer, Integer> lengths,
                     Triple<Integer, Integer, Integer> visibility) {
        this.hints = new Hints(hints);
        this.lengths = new Lengths(lengths);
        this.visibility = new Visibility(visibility);
    }

    public static class Hints {
        private final Triple<Integer, Integer, Integer> values;

        Hints(Triple<Integer, Integer, Integer> values) {
            this.values = values;
        }

        public int secondPartHint() {
            return values.second;
        }

        public int thirdPartHint() {
            return values.third;
        }
    }

    public static class Lengths {
        private final Triple<Integer, Integer, Integer> values;

        Lengths(Triple<Integer, Integer, Integer> values) {
            this.values = values;
        }

        public int secondPartMaxLength() {
            return values.second;
        }

        public int thirdPartMaxLength() {
            return values.third;
        }
    }

    public static class Visibility {
        private final Triple<Integer, Integer, Integer> values;

        Visibility(Triple<Integer, Integer, Integer> values) {
            this.values = values;
        }

        public int firstPartVisibility() {
            return values.first;
        }

        public int secondPartVisibility() {
            return values.second;
        }

        public int thirdPartVisibility() {
            return values.third;
        }
    }
}
