package no.obdato.tools;

/**
 * Some common math functions
 *
 */
public class MathUtils
{
	public static final double SQRT_OF_THREE = Math.sqrt(3);

	/**
	 * Returns the acos value (in radians, [0, Pi]) of (-1..1), Double.NaN
	 * if out of range
	 */
	public static double acos(double x)
	{
		double f = asin(x);
		if(f == Double.NaN)
			return f;
		else
			return Math.PI / 2 - f;
	}
	
	/**
	 * Returns the asin value (in radians, [-pi/2, pi/2]) of (-1..1),
	 * Double.NaN if out of range
	 */
	public static double asin(double x)
	{
		if(x< -1.0 || x > 1.0)
			return Double.NaN;
		else if(x == -1.0)
			return -Math.PI / 2;
		else if(x == 1.0)
			return Math.PI / 2;
		else
			return atan(x / Math.sqrt(1.0 - x * x));
	}

	/**
	 * Returns the arctan of a double. Result in radians.
	 */ 
	public static double atan(double x)
	{
		boolean signChange;		// output should be negated
		boolean invert;			// output should be subtracted from Pi/2
		int sp;					// output should be incremented by n*Pi/6

		signChange = false;
		invert = false;
		sp = 0;

		// check up the sign change
		if(x < 0.0)
		{
			x = -x;
			signChange = true;
		}

		// check up the inversion
		if(x > 1.0)
		{
			x = 1.0 / x;
			invert = true;
		}

		// process shrinking the domain until x<PI/12
		while(x > Math.PI / 12.0)
		{
			sp++;
			double a = x + SQRT_OF_THREE;
			a = 1.0 / a;
			x = x * SQRT_OF_THREE;
			x = x - 1.0;
			x = x * a;
		}

		// calculate Pade approximation
		double x2 = x * x;
		double a = x2 + 1.4087812;
		a = 0.55913709 / a;
		a = a + 0.60310579;
		a = a - x2 * 0.05160454;
		a = a * x;

		// adjust the result for sp
		while(sp > 0)
		{
			a = a + Math.PI / 6.0;
			sp--;
		}

		// complete inversion
		if(invert)
			a = Math.PI / 2 - a;

		// change the sign
		if(signChange)
			a = -a;

		return a;
	}

	/**
	 * Returns the arctan of y/x (in radians), using the signs of both
	 * arguments to find the quadrant; 0 for (0,0)
	 */
	public static double atan2(double y, double x)
	{
		if(y == 0.0 && x == 0.0)
			return 0.0;
		else if(x > 0.0)
			return atan(y / x);
		else if(x < 0.0)
		{
			if(y < 0.0)
				return -(Math.PI - atan(y / x));
			else
				return Math.PI - atan(-y / x);
		}
		else if(y < 0.0)
			return -Math.PI / 2;
		else
			return Math.PI / 2;
	}
}
