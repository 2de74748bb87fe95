/*
 * Declares an empty class that holds no state and defines no methods.
 */
package systems.norvora.servershop.lib;

public class ItemPriceStorage {
}
