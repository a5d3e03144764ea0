package app.profile;

/**
 * Three values kept together; stands in for the Kotlin Triple the trading code rules were built
 * with.
 */
public class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
