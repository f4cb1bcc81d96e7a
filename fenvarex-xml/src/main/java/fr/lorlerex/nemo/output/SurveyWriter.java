package fr.lorlerex.nemo.output;

import fr.lorlerex.nemo.domain.Survey;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Defines the SurveyWriter interface.
 * 
 * 
 * 
 */
public interface SurveyWriter
{
	/**
	 * Writes a survey to file a_Filename.
	 *
	 * @param a_Survey Survey data.
	 * @param a_Filename Target file.
	 * @param a_Progress To be notified of the current progression when writing the survey data.
	 * @throws java.io.IOException In case of I/O error.
	 * @throws fr.lorlerex.nemo.output.GenerationException In case of parsing error of the input data.
	 */
	public void writeSurvey(Survey a_Survey, File a_Filename, ProgressNotification a_Progress)
		throws IOException, GenerationException;

	/**
	 * Writes a survey to writer a_Writer.
	 *
	 * @param a_Survey Survey data.
	 * @param a_Writer Target writer.
	 * @param a_Progress To be notified of the current progression when writing the survey data.
	 * @throws fr.lorlerex.nemo.output.GenerationException In case of parsing error of the input data.
	 */
	public void writeSurvey(Survey a_Survey, Writer a_Writer, ProgressNotification a_Progress)
	throws GenerationException;

}
