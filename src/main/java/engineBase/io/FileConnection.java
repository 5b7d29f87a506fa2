/*
 * Declares an empty class in this package, with no fields or methods.
 */
package engineBase.io;

public class FileConnection {
}
