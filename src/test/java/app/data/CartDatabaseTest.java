/*
 * Exercises CartDatabase on Robolectric's application context. A cart row is keyed by product id,
 * size and colour: inserting an existing key keeps the first row, and quantity updates, removal
 * and coupons each address one row by that key. A separate watch counter per id starts at zero and
 * counts up.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartDatabaseTest {

    private final CartDatabase db = new CartDatabase(RuntimeEnvironment.getApplication());

    private void add(String id, String size, String color) {
        // Only the id, size and colour vary between calls; the name is "Item " plus the id, and
        // every other argument is a fixed string.
        db.insertCartItem(id, "Item " + id, "100", "90", "1", size, color, "90", "10", "img", "false", "0",
                "Ecom", "false", "", "0", "0", "0");
    }

    @Test
    public void cartKeepsItemsBySizeAndColour() {
        add("1", "M", "Red");
        add("1", "L", "Red");
        add("1", "M", "Red"); // same key: the first row stays
        assertEquals(2, db.getCartCount());

        // updateQuantity answers the number of rows changed: 1 for the existing (1, L, Red) row,
        // and 0 for id 9, which has no row.
        assertEquals(1, db.updateQuantity("1", "L", "Red", "3"));
        assertEquals(0, db.updateQuantity("9", "L", "Red", "3"));
        // Removing (1, M, Red) leaves only the L row, which now carries quantity "3".
        db.removeCartItem("1", "M", "Red");

        List<HashMap<String, String>> left = db.getCartItems();
        assertEquals(1, left.size());
        assertEquals("L", left.get(0).get("productSize"));
        assertEquals("3", left.get(0).get("productQty"));

        db.applyCoupon("1", "L", "Red", "SAVE", "20");
        assertEquals("true", db.getCartItems().get(0).get("productIsCoupon"));
        db.clearCart();
        assertEquals(0, db.getCartCount());
    }

    @Test
    public void watchCountStartsAtZeroAndCountsUp() {
        // An id that was never incremented reads 0 rather than failing; two increments of v1 leave
        // v2 at 0.
        assertEquals(0, db.getWatchValue("v1"));
        db.incrementWatch("v1");
        db.incrementWatch("v1");
        assertEquals(2, db.getWatchValue("v1"));
        assertEquals(0, db.getWatchValue("v2"));
    }
}
