/*
 * Top-level model of a runtime-data XML document: a module name plus an ordered list of
 * RuntimeProperties groups. readXml parses a character stream with kXML into a kdom Document and
 * passes the root element to loadXml. loadXml reads the "module_name" attribute and builds one
 * RuntimeProperties per "runtime_property" child, and each child loads its own values. writeXml
 * goes the other way: it creates a "runtimedata" root, saveXml fills it with the module name and
 * one child per group, and each group's saveXml writes its values.
 */
package com.evvato.itgCommon.moduleCommon.runtimeDataGenerator.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Runtimedata
    implements Serializable
{
    private static final long serialVersionUID = -5827317054535680085L;
    private String
        _moduleName;

    private final List
        _runtime_propertyList = new ArrayList();

    public Runtimedata()
    {
        // Starts with a placeholder module name so getModuleName returns text before anything is
        // loaded; a "module_name" attribute read by loadXml replaces it.
        this("unknown -- failed to get module");
    }

    public Runtimedata(String moduleName)
    {
        _moduleName=moduleName;
    }

    /**
     * Every list operation here goes through this accessor, which returns the live list itself, so
     * changes made through it are changes to this object.
     */
    private List getRuntimePropertyList()
    {
        return _runtime_propertyList;
    }

    /**
     * Inserts before the given position; index may equal the count to append, and anything outside
     * 0..count makes the list throw.
     */
    public void addRuntimeProperty(int index, RuntimeProperties runtimeProperty)
        throws IndexOutOfBoundsException
    {
        getRuntimePropertyList().add(index, runtimeProperty);
    }

    public void addRuntimeProperty(RuntimeProperties runtimeProperty)
        throws IndexOutOfBoundsException
    {
        getRuntimePropertyList().add(runtimeProperty);
    }

    public Enumeration enumerateRuntimeProperty()
    {
        return Collections.enumeration(getRuntimePropertyList());
    }

    public String getModuleName()
    {
        return _moduleName;
    }

    public RuntimeProperties[] getRuntimeProperty()
    {
        RuntimeProperties[] array = new RuntimeProperties[0];
        // A zero-length array makes toArray allocate a new array sized to the list, so reordering
        // the result leaves this object unchanged.
        return (RuntimeProperties[])getRuntimePropertyList().toArray(array);
    }

    public RuntimeProperties getRuntimeProperty(int index)
        throws IndexOutOfBoundsException
    {
        // Checked here so the message names the valid span, e.g. "[0..1]" for two groups, or
        // "[0..-1]" when there are none.
        if ((index < 0) || (index >= getRuntimePropertyList().size()))
        {
            throw new IndexOutOfBoundsException(
                "getRuntime_property: Index value '" + index +
                "' not in range [0.." +
                (getRuntimePropertyList().size() - 1) + "]");
        }

        return (RuntimeProperties)getRuntimePropertyList().get(index);
    }

    public int getRuntimePropertyCount()
    {
        return getRuntimePropertyList().size();
    }

    public java.util.Iterator iterateRuntimeProperty()
    {
        return getRuntimePropertyList().iterator();
    }

    public void loadXml(org.kxml2.kdom.Element domElement)
        throws java.io.IOException
    {
        String name = null, value = null;
        int count = 0, index = 0;
        try
        {
            count = domElement.getAttributeCount();
            for (index=0; index<count; index++)
            {
                name = domElement.getAttributeName(index);
                value = domElement.getAttributeValue(index);
                if (name!=null && value!=null) {
                    // Only "module_name" is read; if the element lacks it, the name from the
                    // constructor or from an earlier set stays.
                    if (name.equals("module_name")) {
                        this._moduleName=value;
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
                            // Children with other names are ignored, and loaded groups follow any
                            // already in the list.
                            if (name.equals("runtime_property")) {
                                RuntimeProperties obj;
                                obj = new RuntimeProperties();
                                // The new group is added before it loads, so if its loadXml
                                // throws, the partly filled group stays in the list while the
                                // IOException propagates.
                                this.getRuntimePropertyList().add(obj);
                                obj.loadXml(domChild);
                            }
                        }
                    default :
                        break;
                }
            }
        }
        catch( Exception e)
        {
           e.printStackTrace();
           // A group's own IOException is caught here too and replaced by a new one with the same
           // message and no cause attached.
           throw new java.io.IOException("Error loading dom elements!");
        }
    }

    public void readXml(java.io.Reader reader)
        throws java.io.IOException,
               org.xmlpull.v1.XmlPullParserException
    {
        // Errors from setInput or parse reach the caller directly as IOException or
        // XmlPullParserException, not in the wrapped form loadXml uses.
        org.kxml2.io.KXmlParser kpp =
            new org.kxml2.io.KXmlParser();
        org.kxml2.kdom.Document xmlDoc =
            new org.kxml2.kdom.Document();
        org.kxml2.kdom.Element rootElement = null;
        // Now we connect the parser to our reader
        kpp.setInput(reader);
        // Now we pass our parser object to the KDOM document
        xmlDoc.parse(kpp);
        // The root element's name is not checked, so any document whose root carries the expected
        // attribute and children loads the same way.
        rootElement=xmlDoc.getRootElement();
        this.loadXml(rootElement);
    }

    public void removeAllRuntimeProperty()
    {
        getRuntimePropertyList().clear();
    }

    public boolean removeRuntimeProperty(
        RuntimeProperties runtimeProperty)
    {
        boolean removed = getRuntimePropertyList().remove(runtimeProperty);
        return removed;
    }

    public RuntimeProperties removeRuntimePropertyAt(int index)
    {
        Object obj = getRuntimePropertyList().remove(index);
        return (RuntimeProperties)obj;
    }

    public void saveXml(org.kxml2.kdom.Element domElement)
        throws java.io.IOException
    {
        org.kxml2.kdom.Element domChild = null;
        int count = 0, index = 0;
        try
        {
            // The attribute is left out when the name is null, so reading the output back keeps
            // the placeholder from the no-argument constructor.
            if (_moduleName!=null) {
                domElement.setAttribute(
                        "", "module_name",
                            _moduleName);
            }
            count = getRuntimePropertyList().size();
            for (index=0; index<count; index++) {
                RuntimeProperties obj =
                    (RuntimeProperties)getRuntimePropertyList().get(index);
                // Null groups are skipped, so a later load returns fewer groups and the positions
                // after a null shift down by one.
                if (obj != null)
                {
                    domChild =
                        domElement.createElement( "", "runtime_property" );
                    if (domChild != null) {
                        // The child element is attached first and then handed to the group, which
                        // writes its own name attribute and value elements into it.
                        domElement.addChild(
                            org.kxml2.kdom.Node.ELEMENT,
                            domChild );
                        obj.saveXml(domChild);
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

    public void setModuleName(String moduleName)
    {
        _moduleName=moduleName;
    }

    public void setRuntimeProperty(int index, RuntimeProperties runtimeProperty)
        throws IndexOutOfBoundsException
    {
        // Replaces an existing entry only; unlike the insert form, index may not equal the count.
        if ((index < 0) || (index >= getRuntimePropertyList().size()))
        {
            throw new IndexOutOfBoundsException(
                "setRuntime_property: Index value '" + index +
                "' not in range [0.." +
                (getRuntimePropertyList().size() - 1) + "]");
        }
        getRuntimePropertyList().set(index, runtimeProperty);
    }

    public void setRuntimeProperty(RuntimeProperties[] runtimePropertyArray)
    {
        // The list is cleared before the array is read, so a null array leaves it empty and then
        // throws NullPointerException.
        getRuntimePropertyList().clear();
        for (int i = 0; i < runtimePropertyArray.length; i++)
        {
            getRuntimePropertyList().add(runtimePropertyArray[i]);
        }
    }

    public void writeXml(java.io.Writer writer)
        throws java.io.IOException
    {
        org.kxml2.kdom.Document xmlDoc =
            new org.kxml2.kdom.Document();
        org.kxml2.io.KXmlSerializer kxs =
            new org.kxml2.io.KXmlSerializer();
        // The root is created with an empty namespace and named "runtimedata"; saveXml then fills
        // it before anything is serialized.
        org.kxml2.kdom.Element rootElement =
            xmlDoc.createElement( "", "runtimedata" );
        xmlDoc.addChild(
            org.kxml2.kdom.Node.ELEMENT, rootElement );

        this.saveXml(rootElement);

        kxs.setOutput( writer );
        // The xmlpull indent-output feature makes the serializer write each element on its own
        // indented line.
        kxs.setFeature(
            "http://xmlpull.org/v1/doc/features.html#indent-output", true );
        xmlDoc.write( kxs );
    }

}
