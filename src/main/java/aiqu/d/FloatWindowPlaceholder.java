/*
 * Declares an empty public class with no members in this package.
 */
package aiqu.d;

public class FloatWindowPlaceholder {
}
