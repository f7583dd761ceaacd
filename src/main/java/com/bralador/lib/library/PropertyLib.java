/*
 * Wraps a java.util.Properties that is filled once from a file, URL or stream at construction. It
 * is then read through typed getters that fall back to false, 0 or an empty string, changed with
 * trimmed values and written back to a file. Load failures are wrapped in PropertyLibException.
 * The file loader reads UTF-8 and goes through FileLib with CFuncServer.s_Context when the file is
 * in scoped storage.
 */
package com.bralador.lib.library;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.pqbos.script.server.CFuncServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Properties;

public class PropertyLib 
{
	public static final String STR_PROJECT_PROPERTIES_FILE = "project.properties";
	public static final String STR_PROJECT_LICENSE_PROPERTIES_FILE = "license.properties";
	public static final String STR_PROJECT_DEPLOY_PROPERTIES_FILE = "deploy.properties";
	
	private Properties m_objProperties = null;

    public PropertyLib() 
    {
    	m_objProperties = new Properties();
        m_objProperties.clear();
    }

    public PropertyLib(File file) throws PropertyLibException 
    {
        this();
        load(file);
    }

    public PropertyLib(URL url) throws PropertyLibException 
    {
        this();
        load(url);
    }

    public PropertyLib(InputStream in) throws PropertyLibException 
    {
        this();
        load(in);
    }

    /**
     * A missing key gives false, and Boolean.parseBoolean gives true only for "true" in any letter
     * case, so "yes" or "1" also give false.
     */
    public boolean getBoolean(String key) 
    {
        String strProperty = m_objProperties.getProperty(key);
        boolean bRet;
        
        if (strProperty != null)
			bRet = Boolean.parseBoolean(strProperty);
        else
        	bRet = false;          	
        		
        return bRet;
    }
    
    /**
     * A missing or non-numeric value gives 0; "12a" prints a stack trace and returns 0, so callers
     * cannot tell "0" from a missing key.
     */
    public int getInt(String key) 
    {
    	int nRet = 0;
    	
    	try
    	{
	        String strProperty = m_objProperties.getProperty(key);
	        
	        if (strProperty != null)
	        	nRet = Integer.parseInt(strProperty);          	
        } catch(NumberFormatException nfe) {
        	
        	nfe.printStackTrace();
        }
        return nRet;
    }
    
    /**
     * A missing key gives "". The value is encoded as UTF-8 and decoded with the platform default
     * charset, which gives back the same text when that default is UTF-8, as on Android.
     */
    public String getString(String key) 
    {
    	String strRet = "";
    	
    	try {
    		
	        String strProperty = m_objProperties.getProperty(key);
	
	        if (strProperty != null)
	        	strRet = new String(strProperty.getBytes("UTF-8"));
        } catch(UnsupportedEncodingException uee) {
        	
        	uee.printStackTrace();
        }
        	
        return strRet;        	        
    }
    
    private void load(File file) throws PropertyLibException 
    {
    	FileInputStream in = null;
    	
        try 
        {
			if (FileLib.isScopedStorage(CFuncServer.s_Context, file))
				in = (FileInputStream)FileLib.openInputStream(CFuncServer.s_Context, file);
			else
				in = new FileInputStream(file);
        	
        	BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        	
        	m_objProperties.load(reader);
        } 
        catch (FileNotFoundException fnfe) 
        {
            throw new PropertyLibException(fnfe);
        } 
        catch (IOException ioe) 
        {
            throw new PropertyLibException(ioe);
		} 
        catch (IllegalArgumentException iae) 
        {
        	throw new PropertyLibException(iae);
		} 
        catch (Exception err)
        {
        } 
        finally 
        {
        	// Exceptions other than the three wrapped above are dropped, so the object may stay
        	// empty without any error reaching the constructor; either way the stream is closed
        	// here.
        	if(in != null)
        		try 
        		{
					in.close();
				} 
        		catch(IOException e) 
        		{
        			e.printStackTrace();
				}
        }
    }

    private void load(URL url) throws PropertyLibException 
    {
        try 
        {
            // Uses the byte-stream overload of Properties.load, which decodes the data as ISO
            // 8859-1.
            m_objProperties.load(url.openStream());
        } 
        catch (IOException ioe) 
        {
            throw new PropertyLibException(ioe);
        }
    }

    private void load(InputStream in) throws PropertyLibException 
    {
        try 
        {
        	// Properties.load leaves the stream open, so closing it stays with the caller that
        	// passed it.
        	m_objProperties.load(in);
        } 
        catch (IOException ioe) 
        {
            throw new PropertyLibException(ioe);
        }
    }
    
    /**
     * Overwrites file with every property, and Properties.store also writes a timestamp comment
     * line. If close fails after store has already failed, the close error is the one thrown.
     */
    public void store(File file) throws IOException
    {    	
		try 
		{
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				m_objProperties.store(out, "");
			} 
			catch(IOException ioe) 
			{
				throw ioe;
			} 
			finally 
			{
				try 
				{
					out.close();
				} 
				catch(IOException ioe) 
				{
					throw ioe;
				}
			}
		} 
		catch(FileNotFoundException fnfe) 
		{
			throw fnfe;
		}
    }

    /**
     * Trims the value before storing, so " a " is kept as "a"; a null value throws
     * NullPointerException.
     */
    public void update(String key, String value)
    {
        m_objProperties.setProperty(key, value.trim());
    }
    
    /**
     * Re-decodes the default-charset bytes of value as enc, so with a UTF-8 default and enc
     * ISO-8859-1, "é" becomes "Ã©". An unsupported enc leaves value unchanged.
     */
    public void updateEnc(String key, String value, String enc)
    {
    	try
    	{
    		value = new String(value.getBytes(), enc);
    	}
    	catch(UnsupportedEncodingException e)
    	{}
    	
        m_objProperties.setProperty(key, value.trim());
    }

	/**
	 * Returns the live backing object, so changes made through it show in the getters and in
	 * store.
	 */
	public Properties getProperties()
	{
		return m_objProperties;
	}
}
