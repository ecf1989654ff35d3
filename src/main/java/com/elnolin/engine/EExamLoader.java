/*
 * Loads exam data and images from classpath resources under /exams and /images. The exam file name
 * comes from the application.xml.file property read through ESettings, defaulting to data.xml.
 * loadExam parses that file as XML into an AExam, while getAvailableExams scans the same file as
 * plain text. Errors are printed or swallowed and show up as null or a partial list.
 */
package com.elnolin.engine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

final class EExamLoader {
	
	public static AExam loadExam() {
		InputStream in = null;
		try {
			Properties props = ESettings.getSysProps();
			String examName = props.getProperty("application.xml.file", "data.xml");
			System.out.println("data xml file:" + examName);
			in = EExamLoader.class.getResourceAsStream("/exams/" + examName);
			System.out.println("input not null:" + (in == null));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turning off both external entity features stops the parser from loading outside
			// resources named in the document.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document parsedDoc = builder.parse(new BufferedInputStream(in));
			if (parsedDoc == null) return null;
			AExam exam = new AExam(parsedDoc);
			// The property is read again without the default, so examFilename is null when the
			// property is unset even though data.xml was loaded.
			exam.examFilename = props.getProperty("application.xml.file");
			return exam;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns a flat list of four strings per exam: vendor, code, description and file name, the
	 * last always data.xml. Any exception is swallowed and the entries gathered so far are
	 * returned.
	 */
	public static ArrayList getAvailableExams() {
		ArrayList exams = new ArrayList();
		InputStream in = null;
		Object inObjectives = null;
		try {

			Properties props = ESettings.getSysProps();
			String examName = props.getProperty("application.xml.file", "data.xml");

			in = EExamLoader.class.getResourceAsStream("/exams/"+examName);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strTemp = null;
			String examVendor, examCode, examDescription, examFileName;
			// each "<exam" line adds vendor, code, description and file name to the list
			while(true) {
				strTemp = br.readLine();
				
				if(strTemp == null) break;
				while ((strTemp != null)) {
					if (strTemp.indexOf("<exam") > -1) break;
					else strTemp = br.readLine();
				}
				
				// Each value starts three characters after its key, past the key and the opening
				// quote, and runs to the next quote; for <exam v="V1" c="C2" d="Desc"> the entries
				// are V1, C2 and Desc.
				examVendor = strTemp.substring(strTemp.indexOf("v=") + 3, strTemp.indexOf("\"", strTemp.indexOf("v=") + 3));
				examCode = strTemp.substring(strTemp.indexOf("c=") + 3, strTemp.indexOf("\"", strTemp.indexOf("c=") + 4));
				examDescription = strTemp.substring(strTemp.indexOf("d=") + 3, strTemp.indexOf("\"", strTemp.indexOf("d=") + 4));
				
				exams.add(examVendor);
				exams.add(examCode);
				exams.add(examDescription);
				examFileName = "data.xml";
				exams.add(examFileName);
				
			}
			
		} catch(Exception e) {

		}
		

		
		return exams;
	}
	private static Document getExamXML(InputStream in) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document parsedDoc = builder.parse(in);
		return parsedDoc;
	}
	/**
	 * Any failure is printed and null is returned rather than an IOException being thrown.
	 */
	public static ImageIcon getImage(String fileName) throws IOException {
		try {
			System.out.println("get Image " + fileName);
			InputStream in = EExamLoader.class.getResourceAsStream("/images/" + fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			ImageIcon image = new ImageIcon(out.toByteArray());
			return image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Holds the monitors of in and then out for the whole copy; neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException { 
        synchronized (in) { 
            synchronized (out) { 
                byte[] buffer = new byte[4096]; 
                int bytesRead; 
                while ((bytesRead = in.read(buffer)) != -1) { 
                    out.write(buffer, 0, bytesRead); 
                } 
            } 
        } 
    } 
}
