package unnamed;

/**
 * Both offers Google Pay and card entry together.
 */
public enum PaymentOption {
    GPay,
    Card,
    Both;
}
