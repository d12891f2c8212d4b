/*
 * Fits a trend line to sample points and turns it into the path of a fold-line glyph. fitting
 * chooses a fitter by the equation type. The linear, polynomial, log, exponent and power fitters
 * store coefficients in val, and drawShape later evaluates them through calculator at each pixel
 * column. The moving-average fitter instead builds and sets the path itself during fitting. The
 * type, degree and window should therefore be set before fitting, and fitting must run before
 * drawShape for the five function types.
 */
package com.fr.android.chart.shape;

/**
 * 趋势线图元
 */
public class IFTrendLineGlyph extends IFChartFoldLine {
    /**
     * Fitted coefficients. For linear and log, val[0] is the slope and val[1] the intercept. For
     * exponent and power, after the swap in those fitters, val[0] is the multiplier and val[1] the
     * rate or exponent. A polynomial fit replaces the array with one holding degree+1
     * coefficients, where val[i] multiplies x^i.
     */
    private double[] val = new double[2];

    private IFTrendLineType equation = IFTrendLineType.POLYNOMIAL;

    /**
     * Polynomial degree. fitting lowers it permanently to one less than the sample count when it
     * is larger.
     */
    private int square = 6;
    
    /**
     * Window size for the moving average.
     */
    private int average = 5;

    public IFTrendLineGlyph(IFChartGeneralPath linePath) {
        super(linePath);
    }

    public IFTrendLineGlyph() {
        this(null);
    }

    /**
     * 设置趋势线类型
     *
     * @param type 趋势线类型
     */
    public void setEquation(IFTrendLineType type) {
        this.equation = type;
    }

    public void setAverage(int avrage) {
    	this.average = avrage;
    }
    
    public int getAverage() {
    	return average;
    }
    
    /**
     * 设置多项式的阶数
     *
     * @param m 多项式的阶数
     */
    public void setSquare(int m) {
        this.square = m;
    }

    /**
     * 绘制趋势线图元的shape
     *
     * @param pixelBounds 绘图范围
     */
    public void drawShape(IFChartRect pixelBounds) {
        // Only codes 0 to 4 are drawn here. MA has code 5, and its path is set by ma during
        // fitting instead.
        if (equation.toInt() >= 0 && equation.toInt() <= 4) {
            boolean isStartPoint = true;
            IFChartGeneralPath linePath = new IFChartGeneralPath();
            // 以XPixcel坐标为基础计算PointValueY
            for (double i = pixelBounds.getX(); i < pixelBounds.getWidth() + pixelBounds.getX(); i += 1) {
                double y = calculator(i);
                if ((y > pixelBounds.getHeight() + pixelBounds.getY()) || (y < pixelBounds.getY())) {
                    isStartPoint = true;
                    continue;
                }
                if (isStartPoint) {
                    linePath.moveTo((float) i, (float) y);
                    isStartPoint = false;
                } else {
                    linePath.lineTo((float) i, (float) y);
                }
            }
            // The glyph's path is replaced even when no point was visible, which leaves an empty
            // path.
            setGeneralPath(linePath);
        }
    }

    /**
     * 对xVal和yVal求趋势线方程的参数
     *
     * @param xVal x坐标
     * @param yVal y坐标
     */
    public void fitting(double[] xVal, double[] yVal) {
        // Arrays of unequal length are ignored, and the previous coefficients stay in place.
        if (xVal.length != yVal.length) {
            return;
        }

        // Caps the degree at n-1; for example, 4 samples with square 6 give degree 3. Empty input
        // leaves square unchanged. The lowered value is stored, so it also applies to later fits.
        square = square > xVal.length - 1 && xVal.length > 0 ? xVal.length - 1 : square;

        if (equation == IFTrendLineType.LINEAR) {
            linear(xVal, yVal);
        } else if (equation == IFTrendLineType.POLYNOMIAL) {
            if (xVal.length > 0) {
                polynomial(xVal, yVal, square);
            }
        } else if (equation == IFTrendLineType.LOG) {
            log(xVal, yVal);
        } else if (equation == IFTrendLineType.EXPONENT) {
            exponent(xVal, yVal);
        } else if (equation == IFTrendLineType.POWER) {
            power(xVal, yVal);
        } else if(equation == IFTrendLineType.MA) {
        	ma(xVal, yVal);
        }
    }

    /**
     * 求点X对应值的Y值，在绘制shape的时候使用
     *
     * @param x x值
     * @return y值
     */
    private double calculator(double x) {
        // MA and any other type evaluate to NaN.
        return equation == IFTrendLineType.LINEAR ? linearFunc(x) :
                equation == IFTrendLineType.POLYNOMIAL ? polynomialFunc(x) :
                        equation == IFTrendLineType.LOG ? logFunc(x) :
                                equation == IFTrendLineType.EXPONENT ? exponentFunc(x) :
                                        equation == IFTrendLineType.POWER ? powerFunc(x) :
                                                Double.NaN;
    }

    /**
     * 线性拟合
     *
     * @param xVal x坐标
     * @param yVal y坐标
     */
    private void linear(double[] xVal, double[] yVal) {
        // Despite their names, these accumulate the sums of x, y, x² and xy, not means.
        double meanX = 0;
        double meanY = 0;
        double meanXY = 0;
        double meanXX = 0;

        double N = xVal.length;

        for (int i = 0; i < xVal.length; i++) {
            meanX += xVal[i];
            meanY += yVal[i];
            meanXX += xVal[i] * xVal[i];
            meanXY += xVal[i] * yVal[i];
        }

        // The denominator (Σx)² - N·Σx² is zero when there are no samples or all x are equal, and
        // then val keeps its earlier values. Example: x={0,1,2}, y={1,3,5} give Σx=3, Σy=9, Σx²=5
        // and Σxy=13. That yields val[0]=(27-39)/(9-15)=2 and val[1]=(9-6)/3=1, so y=2x+1.
        if (meanX * meanX - N * meanXX != 0) {
            val[0] = (meanY * meanX - N * meanXY) / (meanX * meanX - N * meanXX);
            val[1] = (meanY - val[0] * meanX) / N;
        }
    }

    /**
     * 初始化矩阵B, 即b[i][j] = xVal[j]^i:
     * |x1^0     x2^0     ... xn^0    |
     * |x1^1     x2^1     ... xn^1    |
     * ...
     * |x1^(M-1) x2^(M-1) ... xn^(M-1)|
     */
    private double[][] initB(double[] xVal, int M) {
        double[][] b = new double[M][xVal.length];
        for (int i = 0; i < M; i++) {
            for (int j = 0; j < xVal.length; j++) {
                // t reaches x^i by repeated multiplication, so row 0 is all ones.
                double t = 1;
                for (int l = 0; l < i; l++) {
                    t *= xVal[j];
                }
                b[i][j] = t;
            }
        }
        return b;
    }

    /**
     * 求矩阵A, 即B乘B的转置矩阵, 并对A做LU分解
     */
    private double[][] initA(double[] xVal, int M, double[][] b) {
        // A[i][k] is the sum over samples of x^(i+k), which makes it the symmetric matrix of the
        // least-squares normal equations.
        double[][] A = new double[M][M];
        for (int i = 0; i < M; i++) {
            for (int k = 0; k < M; k++) {
                double t = 0;
                for (int j = 0; j < xVal.length; j++) {
                    t += b[i][j] * b[k][j];
                }
                A[i][k] = t;
            }
        }
        // 下面对A做LU分解（Doolittle）：对角线之下存放L（L的对角线为1，不存储），对角线及其之上存放U

        // 第0列：L[i][0] = A[i][0] / U[0][0]
        for (int i = 1; i < M; i++) {
            // A[0][0] equals the sample count, because row 0 of B is all ones.
            A[i][0] = A[i][0] / A[0][0];
        }

        // For each row i, U[i][j] is formed from finished L entries of row i and U entries of
        // earlier rows. Right after it, the L entry of row j+1 in column i is formed by dividing
        // by U[i][i], which was computed first at j=i. By the last j, all of column i of L is
        // done.
        for (int i = 1; i < M; i++) {
            for (int j = i; j < M; j++) {
                double t = 0;
                // 求U[i][j]
                for (int k = 0; k < i; k++) {
                    t += A[k][j] * A[i][k];
                }
                A[i][j] = A[i][j] - t;

                // The last column has no row below it, so only the U entry is computed there.
                if (j + 1 == M) {
                    continue;
                }
                // 求L[j+1][i]
                t = 0;
                for (int k = 0; k < i; k++) {
                    t += A[k][i] * A[j + 1][k];
                }
                A[j + 1][i] = (A[j + 1][i] - t) / A[i][i];
            }
        }
        return A;
    }

    /**
     * 多项式拟合
     *
     * @param xVal x坐标
     * @param yVal y坐标
     * @param M    多项式的阶数
     */
    private void polynomial(double[] xVal, double[] yVal, int M) {
        // Converts the degree into a coefficient count; degree 2 gives 3 coefficients.
        M = M + 1;

        // 求矩阵B, B是M*N矩阵
        double[][] b = initB(xVal, M);

        // 求矩阵A = B * B^T, 并已做LU分解
        double[][] A = initA(xVal, M, b);

        // 正规方程右端 T = B * yVal
        double[] T = new double[M];
        double[] Y = new double[M];

        // val is resized here, so after a polynomial fit its length is no longer 2.
        val = new double[M];

        for (int i = 0; i < M; i++) {
            double t = 0.0;
            for (int j = 0; j < xVal.length; j++) {
                t += yVal[j] * b[i][j];
            }
            T[i] = t;
        }
        // 前代求解 L * Y = T
        Y[0] = T[0];
        for (int i = 1; i < M; i++) {
            double t = 0;
            for (int j = 0; j < i; j++) {
                t += A[i][j] * Y[j];
            }
            Y[i] = T[i] - t;
        }

        // 回代求解 U * val = Y
        val[M - 1] = Y[M - 1] / A[M - 1][M - 1];
        for (int i = (M - 2); i >= 0; i--) {
            double t = 0;
            for (int j = (i + 1); j < M; j++) {
                t += A[i][j] * val[j];
            }
            val[i] = (Y[i] - t) / A[i][i];
        }

    }

    /**
     * 对数拟合
     *
     * @param xVal x坐标
     * @param yVal y坐标
     */
    private void log(double[] xVal, double[] yVal) {
        // Counts the samples with positive x to size the arrays, because ln is undefined
        // elsewhere. It then fits y against ln x linearly, so val[0] multiplies ln x and val[1] is
        // the constant.
        int l = 0;
        for (int i = 0; i < xVal.length; i++) {
            if (xVal[i] > 0) {
                l++;
            }
        }
        double[] newX = new double[l];
        double[] newY = new double[l];
        l = 0;
        for (int i = 0; i < xVal.length; i++) {
            if (xVal[i] > 0) {
                newX[l] = Math.log(xVal[i]);
                newY[l] = yVal[i];
                l++;
            }
        }
        linear(newX, newY);
    }

    /**
     * 指数拟合
     *
     * @param xVal x坐标
     * @param yVal y坐标
     */
    private void exponent(double[] xVal, double[] yVal) {
        // Keeps the samples with positive y and fits ln y = ln a + b·x linearly. The swap then
        // moves the slope b into val[1] and exponentiates the intercept into val[0]. For example,
        // y=2e^x gives slope 1 and intercept ln 2, which become val={2,1}.
        int l = 0;
        for (int i = 0; i < xVal.length; i++) {
            if (yVal[i] > 0) {
                l++;
            }
        }
        double[] newX = new double[l];
        double[] newY = new double[l];
        l = 0;
        for (int i = 0; i < yVal.length; i++) {
            if (yVal[i] > 0) {
                newX[l] = xVal[i];
                newY[l] = Math.log(yVal[i]);
                l++;
            }
        }
        linear(newX, newY);
        double temp = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = temp;
    }

    /**
     * 幂函数拟合
     *
     * @param xVal x坐标
     * @param yVal y坐标
     */
    private void power(double[] xVal, double[] yVal) {
        // Keeps the samples where both coordinates are positive and fits ln y = ln a + b·ln x. The
        // following swap leaves val[0]=a and val[1]=b for powerFunc.
        int l = 0;
        for (int i = 0; i < xVal.length; i++) {
            if (xVal[i] > 0 && yVal[i] > 0) {
                l++;
            }
        }
        double[] newX = new double[l];
        double[] newY = new double[l];
        l = 0;
        for (int i = 0; i < xVal.length; i++) {
            if (xVal[i] > 0 && yVal[i] > 0) {
                newX[l] = Math.log(xVal[i]);
                newY[l] = Math.log(yVal[i]);
                l++;
            }
        }
        linear(newX, newY);
        double temp = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = temp;
    }
    
    /**
     * 移动平均线
     * @param xVal x坐标
     * @param yVal y坐标
     */
    private void ma(double[] xVal, double[] yVal) {
    	// The first point is the raw sample. Until the window fills, each point averages every
    	// sample so far; after that, it averages the last average samples. Example with window 3
    	// and y={3,6,9,12}: the values are 3, 4.5, 6 and 9.
    	IFChartGeneralPath linePath = new IFChartGeneralPath();
    	for(int i = 0; i < xVal.length; i ++) {
    		if(i == 0) {
    			linePath.moveTo((float)xVal[i], (float)yVal[i]);
    		} else {
    			double tmpY = 0d;
    			if(i < getAverage()) {
    				for(int tmp = 0; tmp < i + 1; tmp ++) {
    					tmpY += yVal[tmp];
    				}
    				linePath.lineTo((float)xVal[i], (float)tmpY / (i + 1));
    			} else {
    				for(int j = 0; j< getAverage(); j ++) {
    					tmpY += yVal[i - j];
    				}
    				linePath.lineTo((float)xVal[i], (float)tmpY / getAverage());
    			}
    		}
    	}
    	setGeneralPath(linePath);
    }

    /**
     * 线性函数
     *
     * @param x x值
     * @return y坐标
     */
    private double linearFunc(double x) {
        return val[0] * x + val[1];
    }

    /**
     * 多项式函数
     *
     * @param x x值
     * @return y坐标
     */
    private double polynomialFunc(double x) {
        // Sums val[i]·x^i over however many coefficients val holds.
        double result = 0.0;

        for (int i = 0; i < val.length; i++) {
            result += val[i] * java.lang.Math.pow(x, i);
        }

        return result;
    }

    /**
     * 对数函数
     *
     * @param x x值
     * @return y坐标
     */
    private double logFunc(double x) {
        return x <= 0 ? Double.NaN : (val[0] * java.lang.Math.log(x) + val[1]);
    }

    /**
     * 指数函数
     *
     * @param x x值
     * @return y坐标
     */
    private double exponentFunc(double x) {
        return (val[0] * java.lang.Math.exp(val[1] * x));
    }

    /**
     * 幂函数
     *
     * @param x x值
     * @return y坐标
     */
    private double powerFunc(double x) {
        return (val[0] * java.lang.Math.pow(x, val[1]));
    }

    /**
     * Writes the fitted equation with each coefficient's sign moved into the operator text. MA and
     * other types give an empty string.
     */
    public String toString() {
        String s;
        if (equation == IFTrendLineType.LINEAR) {
            if (val[1] < 0) {
                s = val[0] + " * x - " + (-val[1]);
            } else {
                s = val[0] + " * x + " + val[1];
            }
        } else if (equation == IFTrendLineType.POLYNOMIAL) {
            // The formula is built from the constant upward, prepending each higher term, so the
            // highest power ends up leftmost. op carries the sign to place before the text built
            // so far. Example: val={1,-2,3} gives "3.0 * POWER(x, 2) - 2.0 * POWER(x, 1) + 1.0".
            s = (val[0] < 0) ? -val[0] + "" : val[0] + "";
            String op = (val[0] < 0) ? "-" : "+";
            for (int i = 1; i < val.length; i++) {
                s = " * POWER(x, " + i + ") " + op + " " + s;
                op = val[i] < 0 ? "-" : "+";
                s = val[i] < 0 ? -val[i] + s : val[i] + s;
            }
            // 最高次项系数为负时补上符号
            if ("-".equals(op)) {
                s = "-" + s;
            }
        } else if (equation == IFTrendLineType.LOG) {
            if (val[1] < 0) {
                s = val[0] + " * LN(x) - " + (-val[1]);
            } else {
                s = val[0] + " * LN(x) + " + val[1];
            }
        } else if (equation == IFTrendLineType.EXPONENT) {
            s = val[0] + " * EXP(" + val[1] + " * x)";
        } else if (equation == IFTrendLineType.POWER) {
            s = val[0] + " * POWER(x, " + val[1] + ")";
        } else {
            s = "";
        }

        return s;
    }

}
