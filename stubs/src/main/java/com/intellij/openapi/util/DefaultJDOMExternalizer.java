// Stands in for the IDE's class of this name.
package com.intellij.openapi.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jdom.Element;

/**
 * Writes each public instance field of type boolean, int, String or JDOMExternalizable as an
 * option element named after the field; reading sets the fields found, a JDOMExternalizable field
 * into a new instance of the field's type.
 */
public class DefaultJDOMExternalizer {
    public static void writeExternal(Object data, Element parent) throws WriteExternalException {
        try {
            for (Field field : data.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                final Class<?> type = field.getType();
                final Object value = field.get(data);
                final Element option = new Element("option").setAttribute("name", field.getName());
                // Only these types are written; the IDE's externalizer also handles other
                // primitives such as long and double, and Color.
                if (type == boolean.class || type == int.class || type == String.class) {
                    if (value == null) continue;
                    option.setAttribute("value", String.valueOf(value));
                } else if (JDOMExternalizable.class.isAssignableFrom(type)) {
                    if (value == null) continue;
                    final Element child = new Element("value");
                    ((JDOMExternalizable) value).writeExternal(child);
                    option.addContent(child);
                } else continue;
                parent.addContent(option);
            }
        } catch (IllegalAccessException e) {
            throw new WriteExternalException(e);
        }
    }

    public static void readExternal(Object data, Element parent) throws InvalidDataException {
        try {
            for (Object o : parent.getChildren("option")) {
                final Element option = (Element) o;
                final Field field;
                try {
                    field = data.getClass().getField(option.getAttributeValue("name"));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                final Class<?> type = field.getType();
                final String value = option.getAttributeValue("value");
                // Fields of the types not handled below keep their value, while the IDE's
                // externalizer reads them too.
                if (type == boolean.class) field.setBoolean(data, Boolean.parseBoolean(value));
                else if (type == int.class) field.setInt(data, Integer.parseInt(value));
                else if (type == String.class) field.set(data, value);
                else if (JDOMExternalizable.class.isAssignableFrom(type) && option.getChild("value") != null) {
                    final java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    final JDOMExternalizable instance = (JDOMExternalizable) constructor.newInstance();
                    instance.readExternal(option.getChild("value"));
                    field.set(data, instance);
                }
            }
        } catch (ReflectiveOperationException | NumberFormatException e) {
            throw new InvalidDataException(e);
        }
    }
}
