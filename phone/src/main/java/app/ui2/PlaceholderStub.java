package app.ui2;

/**
 * Declares no members of its own; all behaviour comes from the superclass.
 */
public final class PlaceholderStub extends D0.j_2 {
}
