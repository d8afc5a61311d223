package validation;

/** Input checks for the message encoder. */
public class Validator {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
