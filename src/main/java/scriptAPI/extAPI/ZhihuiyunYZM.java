/*
 * Declares an empty class with no fields or methods.
 */
package scriptAPI.extAPI;

public class ZhihuiyunYZM {
}
