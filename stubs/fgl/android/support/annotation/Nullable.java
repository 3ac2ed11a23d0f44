/* Stand-in for the repackaged support annotations: marks a value that may be null. */
package fgl.android.support.annotation;

public @interface Nullable
{
}
