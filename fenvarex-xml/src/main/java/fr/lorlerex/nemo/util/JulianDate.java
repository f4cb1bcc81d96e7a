/*
 * Holds a time as a fractional day count, built either from a whole day plus seconds or from
 * milliseconds since the Unix epoch shifted by a fixed day offset.
 */
package fr.lorlerex.nemo.util;

public class JulianDate
{
  private static final long   _NB_MS_PAR_JOUR  = 86400000L;
  private static final double _NB_JOURS_EPOCH  = 2440587.5D;

  private double              _jour            = 0L;

  /**
   * Creates a new date.
   */
  public JulianDate( int jour, double sec )
  {
    // Example: jour 10 and sec 43200 give 10.5.
    _jour = jour + sec * 1000D / (double) _NB_MS_PAR_JOUR;
  }

  public JulianDate( double msDepuisEpoch )
  {
    _jour = _NB_JOURS_EPOCH + msDepuisEpoch / (double) _NB_MS_PAR_JOUR;
  }

  public double getJour()
  {
    return _jour;
  }

  public void setJour( double _jour )
  {
    this._jour = _jour;
  }
}
