package payment;

/**
 * String helpers of the CCAvenue kit: a null-safe value and the "key=value&" pieces of a POST body.
 */
public class CcavUtils {

    /** A value as text that is never null: null gives "", anything else its trimmed text. */
    public static String normalize(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /** One "key=value&" piece of a form body; a null value adds nothing. */
    public static String buildParam(String key, String value) {
        if (value == null) {
            return "";
        }
        return key + "=" + value + "&";
    }
}
