/*
 * Holds one shared static list of cart item maps, initially null.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;

public class CartItems {
	
	public static ArrayList<HashMap<String, String>> items;

}
