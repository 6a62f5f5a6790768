/*
 * Something that reports the Java class it stands for.
 */
package app.util;

public interface ClassProvider {
    Class getJClass();
}
