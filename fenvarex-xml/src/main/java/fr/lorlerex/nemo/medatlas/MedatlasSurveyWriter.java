/*
 * Writes a Survey in MEDATLAS text form by merging the medatlas.vtl Velocity template with the
 * survey and helper objects. The File variant opens a buffered writer and hands it to the Writer
 * variant, which does all the template work. Both variants wrap any failure in a
 * GenerationException. A new Velocity engine and context are built on every call, so no state is
 * shared between writes.
 */
package fr.lorlerex.nemo.medatlas;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.output.SurveyWriter;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.SizeBasedProgressNotifier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Object writer to Medatlas format.
 */
public class MedatlasSurveyWriter implements Cloneable, SurveyWriter
{	
	 /**
	  * Object.clone makes a shallow copy, which works only because the class implements Cloneable;
	  * with no fields, the copy shares nothing with the original.
	  */
	 public Object clone() throws CloneNotSupportedException
	 {
		 MedatlasSurveyWriter copy = null;
		 
		 copy = (MedatlasSurveyWriter) super.clone();
		 
		 return copy;
	 }
	 
	/**
	 * @see fr.lorlerex.nemo.output.SurveyWriter#release()
	 */
	public void release(){}
	
	/**
	 * @see fr.lorlerex.nemo.output.SurveyWriter#writeSurvey(fr.lorlerex.nemo.domain.Survey, java.io.File, fr.lorlerex.nemo.output.ProgressNotification)
	 */
	public void writeSurvey(Survey a_Survey, File a_Filename, ProgressNotification a_Progress) throws IOException, GenerationException
	{
		BufferedWriter   writer;
		
		// Starting at null lets the finally block tell whether the file was opened at all.
		writer = null;
		try
		{
			// FileWriter truncates an existing file and encodes with the platform default charset.
			writer = new BufferedWriter(new FileWriter(a_Filename));
			writeSurvey(a_Survey, writer, a_Progress);
		}
		catch (Exception e)
		{
			// Every failure, including an IOException from opening the file, reaches the caller as
			// a GenerationException.
			throw new GenerationException(e);
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					// Errors while flushing or closing are swallowed so they cannot replace an
					// exception already being thrown.
					writer.flush();
					writer.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * @see fr.lorlerex.nemo.output.SurveyWriter#writeSurvey(fr.lorlerex.nemo.domain.Survey, java.io.Writer, fr.lorlerex.nemo.output.ProgressNotification)
	 */
	public void writeSurvey(Survey a_Survey, Writer a_Writer, ProgressNotification a_Progress) throws GenerationException
	{
		InputStream       stream;
		InputStreamReader reader;
		
		stream = null;
		reader = null;
		try 
		{
			// Load template and merge it with data into the writer
			VelocityEngine     ve;
			VelocityContext    context;
			ve = new VelocityEngine();
			// Runtime properties have to be set before init(), because the engine reads them when
			// it is initialised.
			ve.setProperty("runtime.log.logsystem", this);
			
			ve.init();
			context = new VelocityContext();
			context.put("survey", a_Survey);
			context.put("formatter", Formatter.getSingleton());
			// newInstance needs an accessible no-argument constructor; a failure there ends up in
			// the catch block below.
			context.put("nemoLists", NemoLists.class.newInstance());
			context.put("configuration", Configuration.getSingleton());
			context.put("editConversion", EditConversion.class.newInstance());
			// "star" and "cr" give the template a literal asterisk and the platform line
			// separator.
			context.put("star", "*");
			context.put("cr", System.getProperty("line.separator"));
			
			// The resource is resolved relative to this class's package; if it is missing, the
			// stream is null, the reader constructor throws, and the error is wrapped like any
			// other.
			stream = this.getClass().getResourceAsStream("medatlas.vtl");
			reader = new InputStreamReader(stream);
			
		    SizeBasedProgressNotifier notifier;
			// Progress is sized by the survey's value count, starting from 0, and the notifier is
			// placed in the context so the template can report progress while it runs.
			notifier = new SizeBasedProgressNotifier(a_Survey.getValuesCount(), 0, a_Progress);
			context.put("notifier", notifier);
			
			// "MEDATLAS" is the name Velocity uses for this template in its log and error
			// messages.
			ve.evaluate(context, a_Writer, "MEDATLAS", reader);
		}
		catch (Exception e)
		{
			throw new GenerationException(e);
		}
		finally
		{
			// Only the template reader is closed; a_Writer stays open because it belongs to the
			// caller.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
