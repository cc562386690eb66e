/*
 * Holds one named group of string values and converts it to and from a kXML DOM element. The
 * group's name is an attribute called "name", and each value is a "property_value" child element
 * carrying text. Values sit in one ordered list that every add, get, set, remove and walk method
 * works on directly, so the indexes callers see are positions in that list. loadXml appends to
 * whatever the list already holds, and saveXml writes the list out in order; Runtimedata nests
 * these objects as its "runtime_property" children.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.xml;

import java.io.Serializable;
import java.util.Collections;

public class RuntimeProperties
    implements Serializable
{
    private static final long serialVersionUID = 6542135246179595881L;
    private String _name;

    /**
     * Values are kept in insertion order and may include nulls passed to the add methods; getters
     * cast each entry back to String.
     */
    private final java.util.List
        _propertyValueList = new java.util.ArrayList();

    public RuntimeProperties()
    {
    }

    /**
     * Inserts before the given position and shifts later values right; index may equal the count
     * to append, and anything outside 0..count makes the list throw IndexOutOfBoundsException.
     */
    public void addPropertyValue(int index, String value)
        throws IndexOutOfBoundsException
    {
        _propertyValueList.add(index, value);
    }

    public void addPropertyValue(String value)
        throws IndexOutOfBoundsException
    {
        _propertyValueList.add(value);
    }

    public void addPropertyValueAddAll(java.util.List values)
        throws IndexOutOfBoundsException
    {
        _propertyValueList.addAll(values);
    }

    /**
     * Appends every array entry in array order, after any values already held.
     */
    public void addPropertyValueAddAll(String[] values)
    {
        addPropertyValueAddAll(java.util.Arrays.asList(values));
    }

    /**
     * Built on the live list, so adding or removing values while walking this enumeration makes
     * the walk fail with ConcurrentModificationException.
     */
    public java.util.Enumeration enumeratePropertyValue()
    {
        return Collections.enumeration(_propertyValueList);
    }

    public String getName()
    {
        return _name;
    }

    public String getProperty_value(int index)
        throws IndexOutOfBoundsException
    {
        // The range is checked here so the message names the valid span: with 3 values, index 3
        // fails with "not in range [0..2]", and with none the span reads [0..-1].
        if ((index < 0) || (index >= _propertyValueList.size()))
        {
            throw new IndexOutOfBoundsException(
                "getProperty_value: Index value '" + index +
                "' not in range [0.." +
                (_propertyValueList.size() - 1) + "]");
        }
        return (String)_propertyValueList.get(index);
    }

    public String[] getPropertyValue()
    {
        String[] array = new String[0];
        // Given a zero-length array, toArray allocates a new String array sized to the list, so
        // the caller gets a separate array of the current values.
        return (String[])_propertyValueList.toArray(array);
    }

    public int getPropertyValueCount()
    {
        return _propertyValueList.size();
    }

    public java.util.Iterator iteratePropertyValues()
    {
        return _propertyValueList.iterator();
    }

    public void loadXml(org.kxml2.kdom.Element domElement)
        throws java.io.IOException
    {
        String name = null, value = null;
        int count = 0, index = 0;
        try
        {
            // Only an attribute called "name" with a non-null value is used; every other attribute
            // is ignored, and without one _name keeps its earlier value.
            count = domElement.getAttributeCount();
            for (index=0; index<count; index++)
            {
                name = domElement.getAttributeName(index);
                value = domElement.getAttributeValue(index);
                if (name!=null && value!=null) {
                    if (name.equals("name")) {
                        this._name=value;
                    }
                }
            }
            org.kxml2.kdom.Element domChild = null;
            count = domElement.getChildCount();
            for (index=0; index<count; index++)
            {
                switch (domElement.getType(index))
                {
                    case org.kxml2.kdom.Node.ELEMENT :
                        domChild =
                            domElement.getElement(index);
                        if (domChild != null)
                        {
                            name = domChild.getName();
                            // For each "property_value" element only its first text node is taken,
                            // because the break leaves the inner loop; an element with no text
                            // child adds nothing, and elements with other names are skipped.
                            if (name.equals("property_value")) {
                                int childCount = domChild.getChildCount();
                                int childIndex = 0;
                                for (childIndex = 0; childIndex < childCount; childIndex++) {
                                    if (domChild.isText(childIndex))
                                    {
                                        value = domChild.getText(childIndex);
                                        // Loaded values are appended rather than replacing
                                        // existing ones, so loading into a used object keeps its
                                        // earlier values ahead of the new ones.
                                        this._propertyValueList.add(value);
                                        break;
                                    }
                                }
                            }
                        }
                    default :
                        break;
                }
            }
        }
        catch( Exception e)
        {
           // Any failure during the walk is printed and rethrown as a generic IOException, without
           // the original exception attached as its cause.
           e.printStackTrace();
           throw new java.io.IOException("Error loading dom elements!");
        }
    }

    public void removeAllPropertyValues()
    {
        _propertyValueList.clear();
    }

    public boolean removePropertyValue(String vProperty_value)
    {
        boolean removed = _propertyValueList.remove(vProperty_value);
        return removed;
    }

    public String removePropertyValueAt(int index)
    {
        // Removes by position and returns the removed value; an index out of range gets the list's
        // own exception, not the ranged message used by getProperty_value.
        Object obj = _propertyValueList.remove(index);
        return (String)obj;
    }

    public void saveXml(org.kxml2.kdom.Element domElement)
        throws java.io.IOException
    {
        org.kxml2.kdom.Element domChild = null;
        int count = 0, index = 0;
        try
        {
            if (_name!=null) {
                domElement.setAttribute(
                        "", "name",
                            _name);
            }
            if (_propertyValueList!=null) {
                count = _propertyValueList.size();
                for (index=0; index<count; index++) {
                    String obj =
                        (String)_propertyValueList.get(index);
                    // Null entries are skipped, so values [a, null, b] are written as two elements
                    // and reload as [a, b], moving b from index 2 to index 1.
                    if (obj != null)
                    {
                        domChild =
                            domElement.createElement( "", "property_value" );
                        if (domChild != null) {
                            // The child is attached to the parent first, then given one text node
                            // holding the value as is.
                            domElement.addChild(
                                org.kxml2.kdom.Node.ELEMENT,
                                domChild );
                            domChild.addChild(
                                org.kxml2.kdom.Node.TEXT,
                                obj );
                        }
                    }
                }
            }
        }
        catch( Exception e)
        {
           e.printStackTrace();
           throw new java.io.IOException("Error loading dom elements!");
        }
    }

    public void setName(String name)
    {
        _name=name;
    }

    public void setPropertyValue(int index, String _property_value)
        throws IndexOutOfBoundsException
    {
        if ((index < 0) || (index >= _propertyValueList.size()))
        {
            throw new IndexOutOfBoundsException(
                "setProperty_value: Index value '" + index +
                "' not in range [0.." + (_propertyValueList.size() - 1) + "]");
        }
        _propertyValueList.set(index, _property_value);

    }

    public void setPropertyValue(String[] values)
    {
        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException.
        _propertyValueList.clear();
        for (int i = 0; i < values.length; i++)
        {
            _propertyValueList.add(values[i]);
        }
    }

}
