package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.domain.ConversionDomain;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.mapping.Mapping;
import fr.lorlerex.nemo.mapping.MappingTable;
import fr.lorlerex.nemo.output.NemoWriter;
import fr.lorlerex.nemo.output.NemoWriterFactory;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This is called by the ProgressMonitorDialog, we do teh main work here: Calling the writer service. 
 */
public class SWTProcess implements IRunnableWithProgress {
	
    /**
    * Notifieur d'avancement de la creation des dossiers.
    */
	public static ProgressNotification notifier = null;
    
    /**
     * Le 'writer' pour gérer l'export.
     */
    private NemoWriter writer;
	
	/**
	 *  Le 'mapping' pour la base de mappage
	 */
	private Mapping mapping;
    
	private final MappingTable mappingTable = new MappingTable();
	
    public SWTProcess() {
        super();
    } 

    @SuppressWarnings("deprecation")
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    	InputDomain iDomain = Nemo.getInstance().getDomain();
    	iDomain.getCruise();
    	iDomain.getStation();
    	ConversionDomain convDomain = iDomain.getConversion();
    	Configuration config = Nemo.getInstance().getConfig();
    	// MEDATLAS is the default. Only the ODV and NETCDF conversion types replace it.
    	Conversion formatConversion = Conversion.MEDATLAS;
    	
    	// par defaut mode multistation 
    	String modus = "3";
    	
    	if(convDomain.getCurrent() == Global.E_TypeConversion.ODV_MONOSTATION || convDomain.getCurrent() == Global.E_TypeConversion.ODV_MULTISTATIONS) 
    		formatConversion = Conversion.ODV;
    	
    	if(convDomain.getCurrent() == Global.E_TypeConversion.NETCDF_MONOSTATION || convDomain.getCurrent() == Global.E_TypeConversion.NETCDF_MULTISTATIONS) 
    		formatConversion = Conversion.NETCDF;
    	
    	// Mono-station conversions use modus "1". Every other case, MEDATLAS included, keeps the
    	// multi-station "3".
    	if(convDomain.getCurrent() == Global.E_TypeConversion.ODV_MONOSTATION || convDomain.getCurrent() == Global.E_TypeConversion.NETCDF_MONOSTATION) 
    		modus = "1";
    	
    	
//		pour la phase de mise au point dans le cadre de la version hors ligne, on sauve le filename 
//		et le cdi_id dans la table Mapping
		try{
			
			// The start time is logged at info level, but only when debug is enabled.
			if(Nemo.getInstance().getLogger().isDebugEnabled()){
				Nemo.getInstance().getLogger().info("Conversion START at "+new Date()); //$NON-NLS-1$
			}
			// The total is UNKNOWN, so the bar shows no percentage.
			monitor.beginTask(Messages.SWTProcess_1, IProgressMonitor.UNKNOWN);
			// Cancellation is checked once, before the writer starts. After that the export,
			// mapping and CDI summary steps run to the end.
			if (!monitor.isCanceled()) {
			   	monitor.setTaskName(Messages.SWTProcess_4);
			    
				// utilisation du writerFactory
			   	writer = NemoWriterFactory.createWriter(formatConversion);
					   
				// passons lui le controleur d'avancement
			    writer.write(notifier);
				
				ODVConstants.E_Variant variant = iDomain.getMedia().getModel().getVariant();
				if(config.isWriteMapping()) {
					monitor.setTaskName("enregistrement du mapping");
					// on scanne les fichiers de sortie
					for(String outputPath : iDomain.getMedia().getOutputFiles().keySet()) {
						File outputFile = new File(outputPath);
						for(String local_cdi_id : iDomain.getMedia().getOutputFiles().get(outputPath)) {
							CDIResumeWriter.getInstance().getStationByLocalCdiId(local_cdi_id);
							String convAsString = Conversion.getFormatFromVariant(formatConversion, variant);
							mapping = new Mapping(local_cdi_id, convAsString);
							mapping.setFilename(convDomain.getFileNameInCoupling(outputFile.getAbsolutePath()));
							mapping.setDate(new Date());
							mapping.setModus(modus);
							// One mapping row is saved for each pair of output file and local CDI
							// id.
							this.mappingTable.persist(mapping);
						}
					}
					
				}
			    
				if(config.isWriteCdi()) {
					monitor.setTaskName(Messages.SWTProcess_CDIresume);
			    	// maintenant on ecrit le résumé des CDIs
					CDIResumeWriter.getInstance().writeResume(Conversion.getConversionFromVariant(formatConversion, variant));
				}
    		}
    	
			Nemo.getInstance().getLogger().info("Conversion END   at "+new Date()+"\n---------------"); //$NON-NLS-1$

    	} catch (Exception e) {
            // Any failure, from the writer or from persistence, is rethrown as an
            // InvocationTargetException with a message prefix. The end log and monitor.done are then
            // skipped.
            throw new InvocationTargetException(e, Messages.SWTProcess_5+e.getMessage());
        }
        monitor.done();
    } 
    
}
