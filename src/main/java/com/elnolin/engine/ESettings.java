/*
 * Holds static application settings: a white background for Swing components, creation of the
 * exams and settings working directories, and exam history stored by serialization in the user's
 * home directory. The history file name comes from the classpath resource /exams/user.properties
 * read by getSysProps, so getExamHistory and setExamHistory read and write the same file.
 */
package com.elnolin.engine;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public final class ESettings
{
    public static void initLookAndFeel()
    {
		// The same color object is used for every background key set below.
		Color bgColor = new ColorUIResource(ESettings.getBGColor());

		UIManager.put("Panel.background", bgColor);
		UIManager.put("ScrollPane.background", bgColor);
		UIManager.put("TextArea.background", bgColor);
		UIManager.put("Label.background", bgColor);
		UIManager.put("CheckBox.background", bgColor);
		UIManager.put("RadioButton.background", bgColor);
		UIManager.put("Viewport.background", bgColor);
		UIManager.put("OptionPane.background", bgColor);
		UIManager.put("Slider.background", bgColor);

		JFrame.setDefaultLookAndFeelDecorated(false);
	}

	public static Color getBGColor()
	{
		return new Color(255, 255, 255);
	}

	public static Properties getPreferences()
	{
		// The returned Properties is always empty; the method only makes sure both directories
		// exist, relative to the process working directory.
		Properties props = new Properties();

		// Make sure exams directory is alive
		File f = new File("./exams");
		if (!f.exists())
			f.mkdir();

		// Make sure settings directory is alive
		f = new File("./settings");
		if (!f.exists())
			f.mkdir();

		return props;
	}

	public static void setPreferences(Properties props)
	{
	}

	public static EExamHistory getExamHistory()
	{
		try
		{
			Properties props = getSysProps();
			String userDirLocation = System.getProperty("user.home");
			// Without the key the history file is history.cer directly under user.home.
			String logFileName = props.getProperty("application.history.file", "history.cer");
			File f = new File(userDirLocation, logFileName);
			if (!f.exists())
			{
				// Nothing in history
				return null;
			}

			FileInputStream fileIn = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fileIn);
			// The filter admits only the engine package and the listed classes; the trailing !*
			// rejects any other class before it is created.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.elnolin.engine.*;java.util.ArrayList;java.util.Date;java.util.Properties;java.util.Hashtable;java.util.Map$Entry;java.lang.Integer;java.lang.Number;java.lang.Object;!*"));

			EExamHistory eh = (EExamHistory) ois.readObject();

			return eh;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			// Any failure, including a null result from getSysProps or a rejected class, gives
			// null, the same as having no history file.
			return null;
		}
	}

	public static void setExamHistory(EExamHistory examHistory)
	{
		try
		{
			Properties props = getSysProps();
			String userDirLocation = System.getProperty("user.home");

			String logFileName = props.getProperty("application.history.file", "history.cer");

			File f = new File(userDirLocation, logFileName);

			// Opening the stream truncates an existing file, so each call replaces the whole
			// history with this one object.
			FileOutputStream fileOut = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fileOut);

			oos.writeObject(examHistory);
			oos.flush();
		}
		catch (Exception ex)
		{
		}
	}

	public static Properties getSysProps()
	{
		Properties prop = new Properties();
		InputStream is = null;

		try
		{
			is = ESettings.class.getResourceAsStream("/exams/user.properties");
			// If the resource is absent, is stays null and load throws, so the caller gets null
			// rather than an empty Properties.
			prop.load(is);

			return prop;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return null;
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (Exception ex2)
			{
			}
		}
	}
}
