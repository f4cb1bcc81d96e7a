package fr.lorlerex.nemo.util.presdepth;

/**
 * Pression de la mer (decibar, 0 en surface) depuis la profondeur, par integration de l'equation
 * hydrostatique dp = rho(S,T,p) * g(lat,p) * dz le long du profil.
 * Masse volumique : equation d'etat de l'eau de mer EOS-80 (UNESCO 1981, Millero et Poisson) avec
 * le module de compressibilite secant ; gravite : formule UNESCO 1983 (Fofonoff et Millard, Unesco
 * Tech. Pap. Mar. Sci. 44).
 * init() remet a la surface le dernier point integre (profondeur 0 m, pression 0 dbar) : il est
 * appele a chaque station, puis chaque calcPres integre depuis le point precedent du profil avec la
 * salinite et la temperature de la mesure courante (colonne d'eau homogene sous la surface pour la
 * premiere mesure).
 */
public class CalcPres {

	// pas d'integration maximal (m)
	private static final double STEP = 10.0;

	// dernier point integre du profil courant
	private static double lastDepth = 0.0;
	private static double lastPres = 0.0;

	/**
	 * Nouveau profil : repart de la surface.
	 */
	public static void init() {
		lastDepth = 0.0;
		lastPres = 0.0;
	}

	/**
	 * @param lat latitude (degres)
	 * @param psal salinite pratique
	 * @param depth profondeur (m, positive vers le bas)
	 * @param temp temperature (degres C)
	 * @return la pression (decibar)
	 */
	public static double calcPres(double lat, double psal, double depth, double temp) {
		double x = Math.sin(Math.toRadians(lat));
		x = x * x;
		int n = (int) Math.ceil(Math.abs(depth - lastDepth) / STEP);
		double h = n == 0 ? 0.0 : (depth - lastDepth) / n;
		double p = lastPres;
		for (int i = 0; i < n; i++) {
			// point milieu : 1 dbar = 1e4 Pa
			double pm = p + rho(psal, temp, p) * gravity(x, p) * h / 2e4;
			p += rho(psal, temp, pm) * gravity(x, pm) * h / 1e4;
		}
		lastDepth = depth;
		lastPres = p;
		return p;
	}

	// gravite (m/s2), x = sin2(latitude), p en dbar
	private static double gravity(double x, double p) {
		return 9.780318 * (1.0 + (5.2788e-3 + 2.36e-5 * x) * x) + 1.092e-6 * p;
	}

	// masse volumique EOS-80 (kg/m3), p en dbar
	private static double rho(double s, double t, double p) {
		double s15 = s * Math.sqrt(s);
		double rw = 999.842594 + t * (6.793952e-2 + t * (-9.095290e-3 + t * (1.001685e-4 + t * (-1.120083e-6 + t * 6.536332e-9))));
		double r0 = rw + s * (8.24493e-1 + t * (-4.0899e-3 + t * (7.6438e-5 + t * (-8.2467e-7 + t * 5.3875e-9))))
				+ s15 * (-5.72466e-3 + t * (1.0227e-4 - t * 1.6546e-6)) + 4.8314e-4 * s * s;
		double kw = 19652.21 + t * (148.4206 + t * (-2.327105 + t * (1.360477e-2 - t * 5.155288e-5)));
		double k0 = kw + s * (54.6746 + t * (-0.603459 + t * (1.09987e-2 - t * 6.1670e-5)))
				+ s15 * (7.944e-2 + t * (1.6483e-2 - t * 5.3009e-4));
		double a = 3.239908 + t * (1.43713e-3 + t * (1.16092e-4 - t * 5.77905e-7))
				+ s * (2.2838e-3 + t * (-1.0981e-5 - t * 1.6078e-6)) + 1.91075e-4 * s15;
		double b = 8.50935e-5 + t * (-6.12293e-6 + t * 5.2787e-8) + s * (-9.9348e-7 + t * (2.0816e-8 + t * 9.1697e-10));
		// module secant en bar
		double pb = p / 10.0;
		double k = k0 + pb * (a + pb * b);
		return r0 / (1.0 - pb / k);
	}
}
