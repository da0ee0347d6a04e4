// Stand-in for org.ksoap2.serialization.PropertyInfo (ksoap2-android): one named property (a child
// element) of a SoapObject.
package org.ksoap2.serialization;

/**
 * Keeps only name, namespace, type and value, without the library's type constants such as
 * STRING_CLASS.
 */
public class PropertyInfo {
    public String name;
    public String namespace;
    public Object type;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
