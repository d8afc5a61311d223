package ads.billing;

/** Started with the billing services; nothing in the code gives it work beyond being started. */
public class BillingHelper {
    private static final BillingHelper instance = new BillingHelper();

    public static BillingHelper getInstance() {
        return instance;
    }

    public void init() {
    }
}
