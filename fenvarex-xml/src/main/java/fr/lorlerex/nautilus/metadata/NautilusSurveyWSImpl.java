/*
 * Builds survey metadata from a relational database for the remote survey call. getSurvey gets a
 * connection from a DataSource found in the naming context and reads one survey row. It then
 * passes the same open connection to getProjectName and getDataTypeFor to fill the project name
 * and the collected-data list, and closes it afterwards. Every method catches its own failures,
 * logs them through the shared static logger and returns a fallback value instead of throwing.
 */
package fr.lorlerex.nautilus.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class NautilusSurveyWSImpl implements Cloneable, NautilusSurveyWS {
    /**
     * Shared by all instances and used by every method for error and debug output; replaceable
     * through setLogger.
     */
    protected static Logger _logger;

    static {
        _logger = null;
        if (_logger == null) {
            _logger = Logger.getLogger(NautilusSurveyWSImpl.class);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        NautilusSurveyWSImpl copy = null;
        copy = (NautilusSurveyWSImpl) super.clone();
        return copy;
    }

    public void release() {
    }

    public static void releaseLogger() {
        setLogger(null);
    }

    public static Logger getLogger() {
        return _logger;
    }

    /**
     * Does nothing when the same logger is passed again; releaseLogger uses this setter to clear
     * the logger with null.
     */
    public static void setLogger(Logger x) {
        if (_logger == x) {
            return;
        }
        _logger = x;
    }

    /**
     * Lists the collected-data entries for one survey number, using a connection that the caller
     * owns and that stays open. Returns an empty array when no rows match, and null when the query
     * or the row mapping fails.
     */
    public WSCollectedData[] getDataTypeFor(String a_Cam_CRNO, Connection a_Connection) {
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {

            // Reads only CPA rows whose table type is 'C', joined to PAR on the parameter code to
            // get its instrument and label.
            String statement = "select c.CPA_CPAR, c.CPA_NOBS, p.PAR_INSTRUMENT_E, p.PAR_LIBEL_E from CPA c, PAR p where ((CPA_TYPTAB='C') and (CPA_NO=?) and (c.CPA_CPAR=p.PAR_CPAR))";

            pstmt = a_Connection.prepareStatement(statement);

            pstmt.setString(1, a_Cam_CRNO);

            result = pstmt.executeQuery();

            Vector<WSCollectedData> datas = new Vector<WSCollectedData>();

            while (result.next()) {
                WSCollectedData data = new WSCollectedData();
                String codeConcat = "";
                // A null column is concatenated as the text null, so the code is never empty and
                // charAt(0) below cannot fail; parameter B01 with label Temperature gives 'B01 -
                // Temperature'.
                codeConcat = result.getString(1) + " - " + result.getString(4);
                data.setCode(codeConcat);
                data.setObservationNumber(result.getInt(2));

                String pInst = result.getString(3);
                char c = data.getCode().charAt(0);
                // A sensor only when the parameter has an instrument and its code starts with B, D
                // or H: 'B01 - ...' with an instrument gives true, while 'A02 - ...' or a null
                // instrument gives false.
                data.setSensor((pInst == null) ? false : ((c == 'B') || (c == 'D') || (c == 'H')));

                datas.add(data);
            }

            WSCollectedData[] dataArray = new WSCollectedData[datas.size()];

            return datas.toArray(dataArray);
        } catch (Exception e) {
            _logger.error("Erreur de recuperation d'un DataType: " + e);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception ex) {
                }
                ;
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ex) {
                }
                ;
            }
        }

        return null;
    }

    /**
     * Returns the project label for a project code, cut to its first 28 characters by SUBSTR, and
     * reads only the first row. A null code, no matching row or any failure gives the empty
     * string. The caller's connection stays open.
     */
    public String getProjectName(String a_CPRJ, Connection a_Connection) {
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String res = "";

        if (a_CPRJ != null) {
            try {
                String statement = "select distinct  SUBSTR(PRJ_LIBEL,1,28) from PRJ where PRJ_CPRJ=?";

                pstmt = a_Connection.prepareStatement(statement);

                pstmt.setString(1, a_CPRJ);

                result = pstmt.executeQuery();

                if (result.next()) {
                    res = result.getString(1);
                }
            } catch (Exception e) {
                _logger.error("Erreur de recuperation d'un nom de Projet: " + e);
            } finally {
                if (result != null) {
                    try {
                        result.close();
                    } catch (Exception ex) {
                    }
                    ;
                }
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception ex) {
                    }
                    ;
                }
            }
        }

        return res;
    }

    /**
     * Web Service Nautilus
     * 
     */
    public WSSurvey getSurvey(String a_SurveyRef) {
        // Returns a filled survey when a row matches and an empty WSSurvey when none does. Returns
        // null when any step fails, including a null start or end date.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        WSSurvey survey = new WSSurvey();

        if (_logger.isDebugEnabled()) {
            _logger.debug("NautilusSurveyWSImpl.getSurvey(" + a_SurveyRef + ")");
        }

        try {
            Context initCtx = new InitialContext();
            // The connection taken from the SISMER data source is closed in the finally block,
            // after both helpers have used it.
            Context envCtx = (Context) initCtx.lookup("java:comp/env");
            DataSource ds = (DataSource) envCtx.lookup("SISMER");
            conn = ds.getConnection();

            // Joins the survey to its ship, its English region label and the responsible person of
            // the mission with rank 1; only the first row is read.
            String statement = "select distinct cp.CAM_CRNOM, n.NAV_CODNOD,n.NAV_NOMNAV,"
                    + "cp.CAM_DATDEB,cp.CAM_DATFIN,c.COD_LIBEL,"
                    + "cp.CAM_CPAYS,cp.CAM_ORGPAR,SUBSTR(cp.CAM_CAMREF,1,2),r.RSP_NOM, cp.CAM_CPRJ,cp.CAM_CRNO,cp.CAM_CAMREF"
                    + " from CAM cp,NAV n, COD c, RSP r, MIS m where ((cp.CAM_CRNO = ?) and (cp.CAM_NAVIRE = n.NAV_NAVIRE) "
                    + "and (c.COD_CODE=cp.CAM_CZONE) and (c.COD_NOLIST=23) "
                    + "and (c.COD_LANGUE='E') and (r.RSP_CRSP=m.MIS_CRSP) "
                    + "and (m.MIS_CRNO=cp.CAM_CRNO) and (m.MIS_NORANG=1))";

            pstmt = conn.prepareStatement(statement);

            pstmt.setString(1, a_SurveyRef);

            result = pstmt.executeQuery();

            if (result.next()) {
                survey.setName(result.getString(1));
                survey.setShipCode(result.getString(2));
                survey.setShipName(result.getString(3));
                // Dates are stored as milliseconds since the epoch.
                survey.setStartDate(result.getDate(4).getTime());

                survey.setEndDate(result.getDate(5).getTime());

                survey.setRegionName(result.getString(6));
                survey.setCountryCode(result.getString(7));
                survey.setLaboratories(result.getString(8));
                // The data centre is the first two characters of the survey reference, taken by
                // SUBSTR in the query.
                survey.setDataCentre(result.getString(9));
                survey.setChiefScientist(result.getString(10));
                String cprj = result.getString(11);
                String crno = result.getString(12);
                String ref = result.getString(13);
                survey.setReference(ref);
                survey.setComment("");
                // Both helpers run while the shared connection is still open; they handle their
                // own failures, so a failure there does not stop this survey from being returned.
                survey.setProjectName(getProjectName(cprj, conn));
                survey.setDataTypes(getDataTypeFor(crno, conn));
                System.out.println("reference >>>>>" + ref);
                _logger.error("reference >>>>" + ref);
            }

            return survey;
        } catch (Exception e) {
            _logger.error("Erreur de recuperation de Campagne: " + e);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception ex) {
                }
                ;
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ex) {
                }
                ;
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
                ;
            }
        }

        return null;
    }

}
