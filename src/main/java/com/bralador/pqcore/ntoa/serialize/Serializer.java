/*
 * Converts a HashMap of keyed values, or a single ISerializeX object, to the NTOA byte format and
 * back, using one SerializeConverter that each public call reconfigures. Output starts with the
 * header string "NTOA SERIALIZER" and version 1. For a map, that is followed by a type char, key
 * and value per entry, closed by 'Z', and the converter's version map is appended last. Values
 * dispatch on a one-char type: strings, ints, lists (a count, then typed elements), runtime atoms
 * (a rectangle, then a variable name) and ISerializeX objects that write or read themselves.
 * Deserialization consumes the same items in the same order, creating each object from its type
 * char through SerializeTypes before loading it.
 */
package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.atom.AddedAtom;
import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
public class Serializer {
    /**
     * One converter is shared by serialize and deserialize, and each call resets its buffers,
     * class list and stored flag, so calls on one instance must not interleave.
     */
    private SerializeConverter m_converter;

    public Serializer(){
        m_converter = new SerializeConverter();
    }

    //------------------- Serialize -------------------//
    public byte[] serialize(Object obj){
        byte[] data;
        try{
            CArrayX list = new CArrayX();
            // Registers CStringArray at index 3 and CObArray at index 1 of the runtime class list;
            // deserialize builds the same list so the indices match.
            list.setAtGrow(3, CStringArray.class);
            list.setAtGrow(1, CObArray.class);
            m_converter.setRuntimeClassList(list);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            m_converter.setSaveBuffer(byteArrayOutputStream);
            // Stored is set true here together with a save buffer, and false in deserialize
            // together with a load buffer.
            m_converter.setStored(true);
            m_converter.setVersion("ValueType", 1);

            // The header must come first, because deserialize reads it before anything else to
            // choose the version.
            setVersion();
            if(TypeX.isKindOf(obj, HashMap.class)){
                HashMap hash = (HashMap)obj;
                this.executeSerialize(hash);
                // 'Z' marks the end of the map entries, and the map reader stops on it.
                this.setEnd();
            }
            else{
                // Non-map input is cast to ISerializeX and writes itself, with no type char and no
                // end marker.
                this.excuteSerialize(obj,false);
            }

            // The version map goes after the payload, so a reader starting at offset 0 meets the
            // header first.
            m_converter.serializeVersionMap();
            data = m_converter.getSaveBuffer().toByteArray();
        }catch(PQSerializeException e){
            // On a serialization error the whole result is an empty array, and anything already
            // written is discarded.
            data = new byte[0];
        }

        return data;

    }

    @SuppressWarnings("unchecked")
    private void executeSerialize(HashMap hashMap) throws PQSerializeException{
        Object key;
        Object value;

        for(Iterator iter = hashMap.keySet().iterator(); iter.hasNext();)
        {
            key = iter.next();
            value = hashMap.get(key);
            if(value == null){
                continue;
            }
            // Each entry is written as type char, then key, then value; the reader consumes them
            // in that same order.
            setType(getType(value));
            setKey((String) key);
            excuteSerialize(value);
        }
    }

    /**
     * Null values write nothing. The map loop skips entries with null values, so no type or key
     * is written for them.
     */
    private void excuteSerialize(Object value) throws PQSerializeException{

        if(value == null){
            return;
        }

        // Lists go to the list writer, which adds a count and a type char per element; Strings and
        // Integers are written bare because the entry's type char already identifies them.
        if(TypeX.isKindOf(value, ArrayList.class)){
            ArrayList arrayList = (ArrayList)value;
            excuteSerialize(arrayList);
        }
        else if(TypeX.isKindOf(value, String.class)){
            String strValue = (String)value;
            m_converter.addValue(strValue);
        }
        else if(TypeX.isKindOf(value, Integer.class)){
            int intValue = (Integer)value;
            m_converter.addValue(intValue);
        }
        else{
            // Any other value must implement ISerializeX.
            this.excuteSerialize(value,false);
        }


    }

    @SuppressWarnings("unchecked")
    private void excuteSerialize(ArrayList value) throws PQSerializeException{
        char ntoaType = 0;
        if(value != null){
            // The count comes first so the reader knows how many type-and-value pairs follow.
            this.setCount(value.size());
            for(Iterator iter = value.iterator(); iter.hasNext();)
            {
                Object obj = iter.next();

                // Strings, streams and nested lists use the fixed type chars '5', 'F' and '4';
                // other elements take their char from SerializeTypes.
                if(TypeX.isKindOf(obj, String.class)){
                    String strObj = (String)obj;
                    this.setType('5');
                    m_converter.addValue(strObj);
                }
                else if(TypeX.isKindOf(obj, InputStream.class)){
                    this.setType('F');
                    InputStream streamObj = (InputStream)obj;
                    m_converter.addValue(streamObj);
                }
                else if(TypeX.isKindOf(obj, ArrayList.class)){
                    ArrayList arrayObj = (ArrayList)obj;
                    this.setType('4');
                    this.excuteSerialize(arrayObj);
                }
                else{
                    ntoaType = getType(obj);
                    this.setType(ntoaType);
                    // The chars 'a' to 'e' mark runtime atoms, which store only a rectangle and a
                    // variable name instead of calling serialize.
                    if(isRuntimeAtom(ntoaType)){
                        this.excuteSerialize(obj, true);
                    }
                    else{
                        this.excuteSerialize(obj, false);
                    }
                }

            }
        }

    }

    private void excuteSerialize(Object obj, boolean isRuntime) throws PQSerializeException{
        if(obj != null){
            if(isRuntime){
                setRuntimeAtom(obj);
            }
            else{
                ((ISerializeX)obj).serialize(m_converter);
            }
        }
    }

    /**
     * Writes the rectangle as a counted int array and then the variable name as a string;
     * getRuntimeAtom reads them back in that order.
     */
    private void setRuntimeAtom(Object obj){
        AddedAtom atom = (AddedAtom)obj;

        if(atom != null){
            setRectangle(atom.getRect());
            m_converter.addValue(atom.getVarName());
        }
    }

    private char getType(Object obj){
        SerializeTypes type = new SerializeTypes();
        return type.getNtoaType(obj);
    }

    private void setType(char type){
        try {
            m_converter.addValue(type);
        } catch (Exception e) {
        }
    }

    private void setKey(String key){
        try {
            m_converter.addValue(key);
        } catch (Exception e) {
        }
    }

    private void setCount(int count){
        try {
            m_converter.addValue(count);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the header string and the version number 1 that getVersion checks.
     */
    private void setVersion(){
        try{
            m_converter.addValue("NTOA SERIALIZER");
            m_converter.addValue(1);
        }catch(Exception e){
        }
    }

    private void setEnd(){
        setType('Z');
    }

    private void setRectangle(int[] rect){
        m_converter.addValue(rect);
    }

    //------------------- Deserialize -------------------//

    public Object deserialize(byte[] data,boolean isAttachAtom){
        Object obj = null;
        InputStream in = null;
        DataInputStream dataIn = null;
        try {
            // Null data returns null; the finally block still runs but has nothing to close.
            if(data == null){
                return null;
            }

            try {
                in = new ByteArrayInputStream(data);
                dataIn = new DataInputStream(in);

                CArrayX list = new CArrayX();
                list.setAtGrow(3, CStringArray.class);
                list.setAtGrow(1, CObArray.class);

                m_converter.setRuntimeClassList(list);
                m_converter.setLoadBuffer(dataIn);
                m_converter.setStored(false);

                // getVersion returns 0 when the first string is not the header or the read fails.
                int version = getVersion();
                if (version == 0) {
                    // no header at the start: load the version map and read the header again
                    in = new ByteArrayInputStream(data);
                    dataIn = new DataInputStream(in);
                    m_converter.setLoadBuffer(dataIn);
                    // The position counter is reset to match the fresh stream before the version
                    // map is read.
                    m_converter.setPosition(0);
                    m_converter.setStored(false);
                    m_converter.serializeVersionMap();
                    version = getVersion();
                }

                // isAttachAtom chooses between reading one AttachData object and reading a keyed
                // map.
                if (!isAttachAtom)
                    obj = excuteDeserialize(version);
                else
                    obj = deserializeAttachAtom(version);

            } catch (PQSerializeException e) {
                // Load errors are printed, and the result stays null.
                e.printStackTrace();
            }

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;

    }

    private Object deserializeAttachAtom(int version){
        char type;
        Object obj = null;

        if (1 == version) {
            try {
                // The class for type char '0' comes from SerializeTypes, and its instance loads
                // itself; the cast requires that class to be AttachData.
                type = '0';
                obj = getObject(type);
                return (AttachData) excuteDeserialize(obj, false);

            } catch (PQSerializeException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Any version other than 1 yields null.
        return obj;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> excuteDeserialize(int version){
        char type;
        Object obj = null;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Only version 1 is read; any other version returns an empty map.
        if (1 == version) {
            // Any exception inside the loop is caught below and ends it quietly, returning the
            // entries read so far.
            try {
                while (true) {

                    type = getTypeX();
                    if (type == 'Z') {
                        break;
                    }
                    // A type with no known class also ends the map, keeping the entries already
                    // read.
                    obj = getObject(type);
                    if (obj == null) {
                        break;
                    }
                    // Java evaluates arguments left to right, so getKey reads the key before the
                    // value is loaded, matching the written order of type, key, value.
                    hashMap.put(getKey(), excuteDeserialize(obj, type));
                }
            } catch (Exception e) {

            }
        }
        return hashMap;
    }

    private Object excuteDeserialize(Object obj, char type) throws PQSerializeException{
        switch (type) {
            // Types '1' to '3' are ISerializeX objects that fill themselves from the load buffer.
            case '1':
            case '2':
            case '3':
                obj = excuteDeserialize(obj, false);
                break;

            case '4':
                // getObject has already created the empty list for type '4'.
                ArrayList list = (ArrayList)obj;
                obj = excuteDeserialize(list);
                break;

            case '5':
                // The placeholder from getObject is replaced by the string read here.
                obj = m_converter.toStringX();
                break;

            case 'e':
                obj = m_converter.toInt();
                break;
            // Any other type returns the new instance unchanged, without reading further bytes.
            default:
                break;

        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private Object excuteDeserialize(ArrayList list) throws PQSerializeException{
        // The count sets how many type-and-value pairs are read; if reading it fails, the count is
        // 0 and the list stays empty.
        int count = getCount();
        char type = '\0';
        Object obj = null;

        for(int i=0; i<count; i++){
            type = getTypeX();

            if(type == '5'){
                obj = m_converter.toStringX();
                list.add(obj);
            }
            else if(type == 'F'){
                obj = m_converter.toStream();
                list.add(obj);
            }
            else if(type == '4'){
                ArrayList newList = new ArrayList();
                obj = this.excuteDeserialize(newList);
                list.add(obj);
            }
            else{
                obj = getObject(type);
                // An element whose type has no class is skipped without reading its payload.
                if(obj == null) continue;
                boolean isRuntimeAtom = isRuntimeAtom(type);
                if(isRuntimeAtom){
                    obj = this.excuteDeserialize(obj,true);
                }
                else{
                    // Non-runtime objects load in place, so the instance from getObject is the one
                    // added to the list.
                    this.excuteDeserialize(obj,false);
                }
                list.add(obj);
            }
        }
        return list;
    }

    private Object excuteDeserialize(Object obj, boolean isRuntime) throws PQSerializeException{
        if(obj != null){
            if(isRuntime){
                obj = getRuntimeAtom(obj);
            }
            else{
                ISerializeX serializeX = (ISerializeX)obj;
                if(serializeX != null){
                    serializeX.serialize(m_converter);
                }
            }
        }
        return obj;
    }

    private Object getRuntimeAtom(Object obj){
        AddedAtom atom = (AddedAtom)obj;
        if(atom != null){
            // The rectangle is read before the variable name, matching setRuntimeAtom; if the
            // rectangle read fails, the rectangle is set to null.
            atom.setRect(getRectangle());

            try {
                atom.setVarName(m_converter.toStringX());
            } catch (PQSerializeException e) {
                e.printStackTrace();
            }
        }
        return atom;

    }

    private char getTypeX(){
        // '\0' is returned when the char cannot be read.
        char type = '\0';
        try {
            type = m_converter.toChar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    private Class getType(char cType){
        Class type = null;
        SerializeTypes st = new SerializeTypes();
        try {
            type = st.getNtoaType(cType);
        } catch (ClassNotFoundException e) {
            // The error is printed and null is returned, which makes getObject return null.
            e.printStackTrace();
        }
        return type;
    }

    private int getCount(){
        int count = 0;
        try {
            count = m_converter.toInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private Object getObject(char cType) throws PQSerializeException{
        Class type = null;
        type = getType(cType);
        Object obj = "";

        if(type != null){
            // Classes a String counts as kind of are not instantiated; the empty string stays as a
            // placeholder for the reader to replace.
            if(!TypeX.isKindOf(new String(), type))
                try {
                    // Other classes need an accessible no-argument constructor, and instantiation
                    // failures become a PQSerializeException.
                    obj = type.newInstance();
                } catch (InstantiationException e) {
                    throw PQSerializeException.create(this, "", e);
                } catch (IllegalAccessException e) {
                    throw PQSerializeException.create(this, "", e);
                }
        }
        else{
            obj = null;
        }
        return obj;
    }

    private String getKey(){
        String key = "";
        try {
            key = m_converter.toStringX();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    private int getVersion(){
        String str = "";
        int version = 0;
        try {
            str = m_converter.toStringX();
            // The int version is read only after the header string matches; otherwise 0 is
            // returned with only the string consumed.
            if(str.equals("NTOA SERIALIZER"))
                version = m_converter.toInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private int[] getRectangle(){
        int[] rect = null;

        try {
            rect = m_converter.toIntArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    private boolean isRuntimeAtom(char ntoaType){
        if(ntoaType == 'a' || ntoaType == 'b' || ntoaType == 'c' ||
                ntoaType == 'd' || ntoaType == 'e' ){
            return true;
        }
        return false;
    }
}
