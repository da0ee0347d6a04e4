// Stands in for the app's back end (not rebuilt here): its catalogue, read from the data file.
package server;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The data file (/server/data.json on the class path, else stubs/server/data.json) and lookups in it. */
final class Data {

    final Json.Obj root;

    private Data(Json.Obj root) {
        this.root = root;
    }

    static Data load() {
        try {
            String text;
            try (InputStream in = Data.class.getResourceAsStream("/server/data.json")) {
                if (in != null) {
                    text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
                } else {
                    File file = new File("stubs/server/data.json");
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
            return new Data(Json.parseObj(text));
        } catch (Exception e) {
            throw new IllegalStateException("The back end's data file /server/data.json could not be read", e);
        }
    }

    Json.Obj obj(String key) {
        return root.obj(key);
    }

    List<Json.Obj> list(String key) {
        return root.arr(key).objs();
    }

    Json.Obj find(String listKey, String idKey, String id) {
        for (Json.Obj o : list(listKey)) {
            if (o.str(idKey).equals(id)) {
                return o;
            }
        }
        return null;
    }

    Json.Obj category(String id) {
        return find("categories", "categoryId", id);
    }

    Json.Obj subCategory(String id) {
        return find("subCategories", "subCategoryId", id);
    }

    Json.Obj item(String songId) {
        return find("items", "songId", songId);
    }

    Json.Obj product(String productId) {
        return find("products", "productId", productId);
    }

    /** A category's sub-categories, and those it names in "subCategories" (a home tab's section of another's). */
    List<Json.Obj> subCategoriesOf(String categoryId) {
        Json.Obj category = category(categoryId);
        List<String> named = category == null ? new ArrayList<>() : category.arr("subCategories").strs();
        List<Json.Obj> out = new ArrayList<>();
        for (Json.Obj s : list("subCategories")) {
            if (s.str("categoryId").equals(categoryId) || named.contains(s.str("subCategoryId"))) {
                out.add(s);
            }
        }
        return out;
    }

    List<Json.Obj> itemsOf(String subCategoryId) {
        List<Json.Obj> out = new ArrayList<>();
        for (Json.Obj i : list("items")) {
            if (i.str("subCategoryId").equals(subCategoryId)) {
                out.add(i);
            }
        }
        return out;
    }

    /** The category an item belongs to (through its sub-category), or "". */
    String categoryIdOf(Json.Obj item) {
        Json.Obj sub = subCategory(item.str("subCategoryId"));
        return sub == null ? "" : sub.str("categoryId");
    }
}
