/*
 * Copies a resource stream into the servlet response and reports whether it was served. doGet
 * wraps the response output stream in a buffer, copies the input one byte at a time, then closes
 * both streams. Any exception raised along the way is logged through BannerLogger and turns into a
 * false result.
 */
package com.evvato.web.controller.resource;

import com.evvato.itgCommon.moduleCommon.logger.bannerLogger.BannerLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceController
{
	
	final public static String BASE_URL = "web/";
	public ResourceController()
	{ 
	}
	
	public boolean doGet(HttpServletRequest request, HttpServletResponse response, final InputStream resource) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException
	{
		try
		{
			boolean resourceFound = true;
			
			final BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream());
	
			// A null resource is reported as found without writing anything
			if (resource != null)
			{
				int data = -1;
				final BufferedInputStream bin = new BufferedInputStream(resource);
	
				if (bin != null)
				{
					if (bin.available() < 0)
					{
						resourceFound = false;
					}
					else
					{
						// read returns -1 only at end of stream, so the loop copies every byte.
						// Closing bos afterwards flushes its buffer into the response.
						while ((data = bin.read()) != -1)
						{
							bos.write(data);
						}
	
						if (bin != null)
						{
							bin.close();
						}
	
						if (bos != null)
						{
							bos.close();
						}
					}
				}
				else
				{
					resourceFound = false;
				}
			}
	
			return (resourceFound);
		}
		catch(final Exception e)
		{
			BannerLogger.logit(e.getMessage());
			return false;
		}
	}

}
