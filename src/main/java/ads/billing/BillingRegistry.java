package ads.billing;

/** Started with the billing services; nothing in the code gives it work beyond being started. */
public class BillingRegistry {
    private static final BillingRegistry instance = new BillingRegistry();

    public static BillingRegistry getInstance() {
        return instance;
    }

    public void init() {
    }
}
