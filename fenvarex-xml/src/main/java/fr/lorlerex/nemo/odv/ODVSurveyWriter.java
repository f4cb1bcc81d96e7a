package fr.lorlerex.nemo.odv;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.input.StationModel;
import fr.lorlerex.nemo.input.SurveyMedia;
import fr.lorlerex.nemo.output.GenerationException;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.output.SurveyWriter;
import fr.lorlerex.nemo.ui.EditConversion;
import fr.lorlerex.nemo.ui.SWTProcess;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.SizeBasedProgressNotifier;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Export a survey to ODV format.
 * 
 * 
 */
public class ODVSurveyWriter
	implements Cloneable, SurveyWriter
{
	/**
	 * Defines the currently implemented clone operation.
	 *
	 * @return                                        The cloned object.
	 * @exception java.lang.CloneNotSupportedException  If cloning is not supported.
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		// Shallow copy through Object.clone; the class declares no fields, so nothing further
		// needs copying.
		ODVSurveyWriter l_Clone = null;
		l_Clone = (ODVSurveyWriter) super.clone();
		return l_Clone;
	}


	/**
	 * Releases the class resources and must be called once the object is not
	 * used anymore to ensure efficient garbage collector optimization.
	 */
	public void release()
	{
	}

	/**
	 * Writes a survey in ODV format to file a_Filename.
	 *
	 * @param a_Survey Survey data.
	 * @param a_Filename Target file.
	 * @param a_Progress To be notified of the current progression when writing the survey data.
	 * @throws java.io.IOException In case of I/O error.
	 * @throws fr.lorlerex.nemo.output.GenerationException In case of parsing error of the input data.
	 */
	public void writeSurvey(Survey a_Survey, File a_Filename, ProgressNotification a_Progress)
			throws IOException, GenerationException
	{
		FileWriter l_Writer = null;
        try
        {
            // FileWriter truncates an existing file and encodes with the platform default charset.
            l_Writer = new FileWriter(a_Filename);
			writeSurvey(a_Survey, l_Writer, a_Progress);
        }
        catch(IOException a_Exception)
        {
        	SurveyMedia.interrompu = true;
        }
        finally
        {
        	if (l_Writer!=null) {try {
        		l_Writer.flush();
				l_Writer.close();}
        	catch (Exception e) {
				e.printStackTrace();
			}}
        }
	}
	
	/**
	 * Writes a survey in ODV format to writer a_Writer.
	 *
	 * @param a_Survey Survey data.
	 * @param a_Writer Target writer.
	 * @param a_Progress To be notified of the current progression when writing the survey data.
	 * @throws fr.lorlerex.nemo.output.GenerationException In case of parsing error of the input data.
	 */
	public void writeSurvey(Survey a_Survey, Writer a_Writer, ProgressNotification a_Progress)
			throws GenerationException
	{
		InputStream l_Is = null;
		InputStreamReader l_Reader = null;
		try
		{
			// Initialise Velocity
			VelocityEngine l_Engine = new VelocityEngine();
			// The engine is created and initialised on every call, so no template state carries
			// over between surveys.
			l_Engine.setProperty("runtime.log.logsystem", this);
			l_Engine.init();

			// Prepare parsing context
			VelocityContext l_Context = new VelocityContext();
			l_Context.put("survey", a_Survey);
			l_Context.put("formatter", Formatter.getSingleton());
			// Everything put into the context is what odv.vtl can reference; renaming a key means
			// editing the template too.
			l_Context.put("star", "*");
			// A new instance is made on each call; a missing public no-argument constructor
			// surfaces as a GenerationException.
			l_Context.put("nemoLists", NemoLists.class.newInstance());
			l_Context.put("swtProcess", SWTProcess.class.newInstance());
			l_Context.put("stationModel", StationModel.getSingleton());
			l_Context.put("configuration", Configuration.getSingleton());
			l_Context.put("editConversion", EditConversion.class.newInstance());
			// Line breaks follow the host platform, so the same survey gives different bytes on
			// different systems.
			l_Context.put("cr", System.getProperty("line.separator"));

			// Resolved relative to this class's package; if absent, the null stream makes the
			// reader constructor throw, reported as a GenerationException.
			l_Is = getClass().getResourceAsStream("odv.vtl");
			l_Reader = new InputStreamReader(l_Is);

			// Sized on the survey's value count so the template can report progress through
			// a_Progress.
			SizeBasedProgressNotifier l_T = new SizeBasedProgressNotifier(a_Survey.getValuesCount(), 0, a_Progress);
			l_Context.put("notifier", l_T);
			// Parse the file and write result
			l_Engine.evaluate(l_Context, a_Writer, "ODV", l_Reader);
		}
		catch(Exception a_Exception)
		{
			// Template, reflection and I/O failures all reach the caller as one exception type,
			// with the original as cause.
			throw new GenerationException(a_Exception);
		}
		finally
		{
			// Closing the reader also closes the resource stream; a_Writer stays open because the
			// caller owns it.
			if(l_Reader != null)
			{
				try
				{
					l_Reader.close();
				}
				catch(Exception a_Ignore)
				{

				}
			}
		}
	}
}
