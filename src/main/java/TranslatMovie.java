import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
  Der Translationsbeweis zeichnet:
  - ein grünes Dreieck ABC
  - ein blaues Hypotenusenquadrat
  - links ein rotes Kathetenquadrat, das durch weisse Linien in vier Vierecke geteilt ist
  - rechts ein rotes Kathetenquadrat.
  Je nach sequenz-Wert werden diese vier bzw. fünf Formen in das Hypotenusenquadrat verschoben (translatiert).
  Das gelingt mit entsprechenden Übersetzungen ihrer Eckpunkte.
  */
public class TranslatMovie extends Canvas implements Runnable, MouseMotionListener, MouseListener {
	//Zeichenzeug:
    private Translationsbeweis owner; // Zum Aufruf der public void externer-Funktionen.
	private int width = 0, height = 0;
	private Graphics g1,
	                 g2;
	private Image offscreen;
	private Thread animatorThread;
	private final Font labelFont = new Font("Dialog", Font.BOLD, 18);
    /** Verzögerungszeit (in Millisekunden) für die "Bewegung". */
	private int speed;
    private int sequenz = 0, //die aktuelle Nummer des in der Animation zu übersetzenden Vierecks bzw. Kathetenquadrats.
                iterator = 0; //Schrittzähler
	private int pres_x, pres_y;
	private boolean modify = false, // Nur wenn die Figur modifizierbar ist, lässt sich Punkt C mit der Maus verschieben.
	                pythOk = false; // Die Figur ist jetzt im Sinne des Pythagoras gelegt worden.
	//Werte für die Zeichnung:
	private final int r = 110;
	private int xM, yM, //Mittelpunkt
	              dr_h, dr_g,
	              xC, yC, //Dreieckspunkte A,B,C
	              xA, yA,
	              xB, yB;
	private double k_r, k_l, //Kathetenlängen
	               vekt_l_x, vekt_l_y,//Hilfsvektoren
	               vekt_r_x, vekt_r_y;
	// Polygone der vier Vierecke, der Kathetenquadrate und des Dreiecks
	private Polygon dr, q_hypo, q_kat_links, q_kat_rechts,
	                q[] = new Polygon[4];

    //Translationspolygone u. -punkte:
    private int xA_l, yA_l, xA_o, yA_o, xB_o, yB_o, xB_r, yB_r, xMitte, yMitte,
	            xR, yR,//Außenpunkte
	            xL, yL,
	            xO, yO,
	            xU, yU,
	            x1, y1,//verschobene Mittenpunkte
	            x2, y2,
	            x3, y3,
	            x4, y4;
	// Polygone mit denen verschoben wird:
	private Polygon Tr[] = new Polygon[4];

    //Beschriftung
    private Point[] label = new Point[4],
                    label_translat = new Point[4];
    private int dist[] = new int[5]; // Distanzen der einzelnen Translationen
    
    public TranslatMovie (Translationsbeweis owner) { super(); this.owner = owner; }

	public Dimension getPreferredSize() { 
		return new Dimension(440,500);
	}
 	public Dimension getMinimumSize(){	return new Dimension(440,500);	}

	/**
	 * Start geometry: AB and its square have side dr_g = 220, and M = (220, 270) leaves 10 px
	 * below the square. C = (286, 182) lies r = 110 from M (a 66, 88, 110 triangle). Drawing goes
	 * into offscreen via g2 and is then copied to g1.
	 */
	public void init() {
		Dimension rect = getPreferredSize();
		width = rect.width;
		height = rect.height;
		animatorThread = null;
		g1 = getGraphics();
		offscreen = createImage(width,height);
		g2 = offscreen.getGraphics();
		dr_g = 220;
		xM = (int)(width/2 + .5);
		yM = (int)(height - dr_g - 10 + .5);
		xC = (int)(xM + 30 + 36 + .5);
		yC = (int)(yM - 88 + .5);
		xA = xM - r;
		yA = yM;
		xB = xA + dr_g;
		yB = yA;
        berechneMaus();
		addMouseListener(this);
		addMouseMotionListener(this);
        paint(g2);
	    g1.drawImage(offscreen,0,0,this);
	}

	/**
	 * init sets width before it calls paint, so this first-call check does not recurse.
	 */
	synchronized public void paint(Graphics g)	{
		if(width==0) init();
		g.setColor(Color.yellow);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.green);
		g.fillPolygon(dr);
		g.setColor(Color.blue);
		g.fillPolygon(q_hypo);
		g.setColor(Color.red);
		g.fillPolygon(q_kat_links);
		g.fillPolygon(q_kat_rechts);
		g.setColor(Color.white);
		g.drawPolygon(q[0]);
		g.drawPolygon(q[1]);
		g.drawPolygon(q[2]);
		g.drawPolygon(q[3]);
		g.setFont(labelFont);
        if (animatorThread != null && animatorThread.isAlive() && xC > xM) {
			g.setColor(Color.blue);
			switch (sequenz) {
			case 0:
				paintPrevious(g, 0);
				paintTranslation(g, 0, 0, 3);
				break;
			case 1:
				paintPrevious(g, 1);
				paintTranslation(g, 1, 1, 2);
				break;
			case 2:
				paintPrevious(g, 2);
				paintTranslation(g, 2, 2, 0);
				break;
			case 3:
				paintPrevious(g, 3);
				paintTranslation(g, 3, 3, 0);
				break;
			case 4:
				paintPrevious(g, 4);
				Polygon tmp = new Polygon(q_kat_rechts.xpoints, q_kat_rechts.ypoints,
				                          q_kat_rechts.npoints);
				tmp.translate( (int) ( (Tr[2].xpoints[2] - xB) * ((float) iterator / dist[4])),
                               (int) ( (Tr[2].ypoints[2] - yB) * ((float) iterator / dist[4])));
				g.setColor(Color.red);
				g.fillPolygon(tmp);
				g.setColor(Color.white);
				g.drawPolygon(tmp);
				break;
			}
		} else if (pythOk)
				for (int i = 0;i<label.length;i++)
				    g.drawString( (i + 1) + "", label[i].x, label[i].y);

            setPainted();
	}

	synchronized private void setPainted() {
		notifyAll();
	}

	/**
	 * Draws a fresh copy of q[nq] moved iterator/dist[nq] of the way from the centre to vertex
	 * npoint of Tr[nTr], the vertex that holds the moved centre. At iterator = dist[nq] the copy
	 * sits on Tr[nTr].
	 */
	private void paintTranslation(Graphics g, int nq, int nTr, int npoint) {//   npoint  der Eckpunkt für die Beschriftung
		Polygon tmp = new Polygon(q[nq].xpoints, q[nq].ypoints, q[nq].npoints);
        float tl = (float) iterator / dist[nq];
		tmp.translate( (int) ( (Tr[nTr].xpoints[npoint] - xMitte) * tl),
					   (int) ( (Tr[nTr].ypoints[npoint] - yMitte) * tl));
		g.setColor(Color.red);
		g.fillPolygon(tmp);
		g.setColor(Color.white);
		g.drawString( (nq + 1) + "", tmp.xpoints[npoint] + label[nq].x - xMitte, tmp.ypoints[npoint] + label[nq].y - yMitte);
		g.drawPolygon(tmp);
	}

	/**
	 * Draws the state around piece n, where n = 4 means the right square. Its old place and those
	 * of the earlier pieces are filled in the caller's colour, blue, and the earlier pieces are
	 * drawn in red at their targets.
	 */
	private void paintPrevious(Graphics g, int n) {
		if (n<4) g.fillPolygon(q[n]);				//n bereits transliert Farben und Polygone 0...n-1, noch zu transliert n...3
			else g.fillPolygon(q_kat_rechts);		// n bereits transliert Farbe und Polygon des  kathetenquadrates
		g.setColor(Color.white);
		int i;
		for (i = n; i < label.length; i++)
				g.drawString( (i + 1) + "", label[i].x, label[i].y);
		if (n<4) g.drawPolygon(q[n]);				//n bereits transliert Farben und Polygone 0...n-1
			else g.drawPolygon(q_kat_rechts);		//n bereits transliert Farbe und Polygon des kathetenquadrates
		g.setColor(Color.blue);
		for (i = 0; i < n; i++)	g.fillPolygon(q[i]);
		g.setColor(Color.white);
		for (i = 0; i < n; i++)	{
			g.drawPolygon(q[i]);
			g.drawString( (i + 1) + "", label[i].x, label[i].y);
		}
		g.setColor(Color.red);
		for (i = 0; i < n; i++) g.fillPolygon(Tr[i]);
		g.setColor(Color.white);
		for (i = 0; i < n; i++) {
			g.drawPolygon(Tr[i]);
			g.drawString( (i + 1) + "", label_translat[i].x, label_translat[i].y);
		}
	}

	/**
	 * Rebuilds every polygon from A, B and C. The square on AC is built along the unit vector from
	 * B to C, and the one on BC along the unit vector from A to C. These stand square to their
	 * sides only while the angle at C is right. Start values: k_l ≈ 196.8, k_r ≈ 98.4, and 38720 +
	 * 9680 = 48400 = 220².
	 */
	public void berechneMaus() {
		q[0] = new Polygon();
		q[1] = new Polygon();
		q[2] = new Polygon();
		q[3] = new Polygon();
		//Hilfsvektoren:
		dr_h = yM - yC;
		k_r = Math.sqrt( (xB - xC) * (xB - xC) + (yB - yC) * (yB - yC));
		k_l = Math.sqrt( (xC - xA) * (xC - xA) + (yC - yA) * (yC - yA));
		vekt_l_x = (xC - xB) / k_r; //Richtungsvektor des rechten Randes
		vekt_l_y = -dr_h / k_r;
		vekt_r_x = (xC - xA) / k_l;
		vekt_r_y = -dr_h / k_l;
		dr = new Polygon(); //Grünes Dreieck
		q_hypo = new Polygon();
		q_kat_links = new Polygon();
		q_kat_rechts = new Polygon();
		dr.addPoint(xA, yA);
		dr.addPoint(xB, yB);
		dr.addPoint(xC, yC);
		dr.addPoint(xA, yA);
		q_hypo.addPoint(xA, yA); //Hypotenusenquadrat
		q_hypo.addPoint(xB, yB);
		q_hypo.addPoint(xB, yB + dr_g);
		q_hypo.addPoint(xA, yA + dr_g);
		q_hypo.addPoint(xA, yA);
		//Eckpunkte der Katheten-Quadrate
		xA_l = xA + (int) (vekt_l_x * k_l + .5);
		yA_l = yA + (int) (vekt_l_y * k_l + .5);
		xA_o = xC + (int) (vekt_l_x * k_l + .5);
		yA_o = yC + (int) (vekt_l_y * k_l + .5);
		xB_r = xB + (int) (vekt_r_x * k_r + .5);
		yB_r = yB + (int) (vekt_r_y * k_r + .5);
		xB_o = xC + (int) (vekt_r_x * k_r + .5);
		yB_o = yC + (int) (vekt_r_y * k_r + .5);
		//Übersetzungspolygone:      Wird geprüft, ob die graphische Illustration des
		// Pythagoras vorliegt, die Größen, die diese Übersetzungspolygone definieren,
		// müssen dann angepaßt werden.


        if (xC > xM) { //Dann
            // ist k_l > k_r .

            xU = xA;
            xR = xC;
            xL = xA_l;
            xO = xA_o;
            yU = yA;
            yR = yC;
            yL = yA_l;
            yO = yA_o;
            xMitte = (int) ( (xR + xL) / 2 + .5);
            yMitte = (int) ( (yO + yU) / 2 + .5);
            x1 = xMitte;
            // Points 1 to 4 are where the vertical and horizontal lines through the centre of the
            // left square meet its sides, so both cuts run parallel to the hypotenuse square.
            y1 = (int) (yU + (x1 - xU) * (vekt_r_y / vekt_r_x) + .5);
            x2 = (int) (xR + (yMitte - yR) * (vekt_l_x / vekt_l_y) + .5);
            y2 = yMitte;
            x3 = xMitte;
            y3 = (int) (yO - (xO - x3) * (vekt_r_y / vekt_r_x) + .5);
            x4 = (int) (xL - (yL - yMitte) * (vekt_l_x / vekt_l_y) + .5);
            y4 = yMitte;
            //Translationskoordinaten
            q[0].addPoint(x1, y1); //1
            q[0].addPoint(xR, yR);
            q[0].addPoint(x2, y2);
            q[0].addPoint(xMitte, yMitte);
            q[3].addPoint(xMitte, yMitte); //4
            q[3].addPoint(x2, y2);
            q[3].addPoint(xO, yO);
            q[3].addPoint(x3, y3);
            q[2].addPoint(xMitte, yMitte); //3
            q[2].addPoint(x3, y3);
            q[2].addPoint(xL, yL);
            q[2].addPoint(x4, y4);
            q[1].addPoint(xU, yU); //2
            q[1].addPoint(x1, y1);
            q[1].addPoint(xMitte, yMitte);
            q[1].addPoint(x4, y4);
            //Beschriftungspunkte:
            label[0] = new Point( (int) ( (xMitte + 0.5 * (x1 + xC)) / 2), (int) ( (yMitte + 0.5 * (y1 + yC)) / 2));
            label[1] = new Point( (int) ( (xMitte + 0.5 * (x4 + xA)) / 2), (int) ( (yMitte + 0.5 * (y4 + yA)) / 2));
            label[2] = new Point( (int) ( (xMitte + 0.5 * (x3 + xA_l)) / 2), (int) ( (yMitte + 0.5 * (y3 + yA_l)) / 2));
            label[3] = new Point( (int) ( (xMitte + 0.5 * (x2 + xA_o)) / 2), (int) ( (yMitte + 0.5 * (y2 + yA_o)) / 2));
            pythOk = true;
        }
        else pythOk = false;
		q_kat_links.addPoint(xA, yA); // links
		q_kat_links.addPoint(xA_l, yA_l);
		q_kat_links.addPoint(xA_o, yA_o);
		q_kat_links.addPoint(xC, yC);
		q_kat_links.addPoint(xA, yA);
		q_kat_rechts.addPoint(xB, yB); // rechts
		q_kat_rechts.addPoint(xB_r, yB_r);
		q_kat_rechts.addPoint(xB_o, yB_o);
		q_kat_rechts.addPoint(xC, yC);
		q_kat_rechts.addPoint(xB, yB);
	}

	/**
	 * Moves each piece so that its centre vertex, where the two cuts meet at a right angle, lands
	 * on a corner of the hypotenuse square. Piece 1 goes to A and piece 4 to A shifted down by
	 * dr_g. Pieces 2 and 3 go to xA plus the cut length x2 - x4, which is B's x only when that cut
	 * is as long as the hypotenuse.
	 */
	public void berechneTranslation() {
        // Tr enthält die in das Hypotenusenquadrat verschobenen Vierecke
        Tr[0] = new Polygon();
        Tr[1] = new Polygon();
        Tr[2] = new Polygon();
        Tr[3] = new Polygon();
        //1
        Tr[0].addPoint(x1 + xU - x1, y1 + yU - yMitte);
        Tr[0].addPoint(xR + xU - x1, yR + yU - yMitte);
        Tr[0].addPoint(x2 + xU - x1, y2 + yU - yMitte);
        Tr[0].addPoint(xMitte + xU - x1, yMitte + yU - yMitte);
        //4
        Tr[3].addPoint(xMitte + xU - x3, yMitte + (yU - yMitte + dr_g));
        Tr[3].addPoint(x2 + xU - x3, y2 + (yU - yMitte + dr_g));
        Tr[3].addPoint(xO + xU - x3, yO + (yU - yMitte + dr_g));
        Tr[3].addPoint(x3 + xU - x3, y3 + (yU - yMitte + dr_g));
        //3
        Tr[2].addPoint(xMitte + xU - x4 + x2 - xMitte, yMitte + (yU - y4 + dr_g));
        Tr[2].addPoint(x3 + xU - x4 + x2 - xMitte, y3 + (yU - y4 + dr_g));
        Tr[2].addPoint(xL + xU - x4 + x2 - xMitte, yL + (yU - y4 + dr_g));
        Tr[2].addPoint(x4 + xU - x4 + x2 - xMitte, y4 + (yU - y4 + dr_g));
        //2
        Tr[1].addPoint(xU + xU - x4 + x2 - xMitte, yU + yU - y4);
        Tr[1].addPoint(x1 + xU - x4 + x2 - xMitte, y1 + yU - y4);
        Tr[1].addPoint(xMitte + xU - x4 + x2 - xMitte, yMitte + yU - y4);
        Tr[1].addPoint(x4 + xU - x4 + x2 - xMitte, y4 + yU - y4);

        label_translat[0] = new Point(Tr[0].xpoints[3] + label[0].x - xMitte, Tr[0].ypoints[3] + label[0].y - yMitte);
        label_translat[1] = new Point(Tr[1].xpoints[2] + label[1].x - xMitte, Tr[1].ypoints[2] + label[1].y - yMitte);
        label_translat[2] = new Point(Tr[2].xpoints[0] + label[2].x - xMitte, Tr[2].ypoints[0] + label[2].y - yMitte);
        label_translat[3] = new Point(Tr[3].xpoints[0] + label[3].x - xMitte, Tr[3].ypoints[0] + label[3].y - yMitte);

        // Länge der einzelnen Translationen
        dist[0] = (int)Math.sqrt((Tr[0].xpoints[3]-xMitte) * (Tr[0].xpoints[3]-xMitte) + (Tr[0].ypoints[3]-yMitte) * (Tr[0].ypoints[3]-yMitte));
        dist[1] = (int)Math.sqrt((Tr[1].xpoints[2]-xMitte) * (Tr[1].xpoints[2]-xMitte) + (Tr[1].ypoints[2]-yMitte) * (Tr[1].ypoints[2]-yMitte));
        dist[2] = (int)Math.sqrt((Tr[2].xpoints[0]-xMitte) * (Tr[2].xpoints[0]-xMitte) + (Tr[2].ypoints[0]-yMitte) * (Tr[2].ypoints[0]-yMitte));
        dist[3] = (int)Math.sqrt((Tr[3].xpoints[0]-xMitte) * (Tr[3].xpoints[0]-xMitte) + (Tr[3].ypoints[0]-yMitte) * (Tr[3].ypoints[0]-yMitte));
        dist[4] = (int)Math.sqrt((Tr[2].xpoints[2]-xB) * (Tr[2].xpoints[2]-xB) + (Tr[2].ypoints[2]-yB) * (Tr[2].ypoints[2]-yB));
    }

	public void modifyFigure() { modify = true; }
	public void lockFigure()   { modify = false;}
	public boolean pythIsReady() { return pythOk; }

    public void setSequenz(int seq) {
        sequenz = seq;
    }

	/**
	 * Milliseconds per frame: a value of 5 gives 50 ms, so a 100-pixel move takes about 5 s.
	 */
	public void setSpeed(int value) { speed = value * 10; }

	public void destroy() {
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	public void start() {
		if (animatorThread == null) {
			animatorThread = new Thread(this);
			animatorThread.setName("TranslationsBeweis");
			animatorThread.start();
		}
	}
	public void stop() {
		// The interrupt cuts a pending sleep short; start() makes a new thread only once
		// animatorThread is null.
		if (animatorThread != null && animatorThread.isAlive())
			animatorThread.interrupt();
		animatorThread = null;
	}

	// Aus Mouselistener:
	public void mouseClicked(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
		if (!modify)
		owner.setDragInfo(true); //das Infofenster soll aufgehen
	}
	public void mouseReleased(MouseEvent e) {
		if (!modify)
		owner.setDragInfo(false); // und soll wieder weggehen
	}

	public void mouseEntered(MouseEvent e)	{}
	public void mouseExited(MouseEvent e)	{}

	// Aus MouseMotionListener:
	public void mouseDragged(MouseEvent e) {
		if (modify) {
			pres_y = e.getY();
			pres_x = e.getX();

			if (pres_y <= yM) { // wir bewegen nur Punkt C
				double my = Math.atan2(yM - pres_y,
				  pres_x - xM); //Winkel der Mausposition zum Mittelpunkt
				// Keeps C on the circle of radius r around M at the mouse's angle, so the angle at
				// C stays right; drags below AB are ignored.
				xC = (int) (xM + r * Math.cos(my) + 0.5);
				yC = (int) (yM - r * Math.sin(my) + 0.5);
				berechneMaus();
                paint(g2);
                g1.drawImage(offscreen,0,0,this);
			}
		}
   		e.consume(); //Dann wird das Event nicht an andere Componenten des MouseMotionListeners weitergereicht
	}
	public void mouseMoved(MouseEvent e) {}

//  Animation
	synchronized public void run() {
	    // Holds this component's monitor during the animation; doTranslation gives it up while it
	    // waits between frames, so paint and drag redraws from other threads run in between.
	    // Case 0 plays pieces 1 and 2 and leaves sequenz at 2, and cases 2 and 3 add one; sequenz 1
	    // matches no case. Case 4 shows the additional info only if stop() has not ended the step.
	    owner.btSetEnabled(false); // Buttons während der Animation sperren
		berechneTranslation();
		switch (sequenz) {
		case 0: doTranslation(); sequenz++; doTranslation(); sequenz++; break;
		case 4: doTranslation(); if (animatorThread == Thread.currentThread()) owner.showAdditionalInfo(); break;
		case 2:
		case 3: doTranslation(); sequenz++; break;
		}
		owner.btSetEnabled(true);
		stop();
	}

	/**
	 * Ends early when stop() clears animatorThread or interrupts the wait; a paint (setPainted)
	 * ends a wait early.
	 */
	synchronized public void doTranslation() {
        iterator = 1;
		while (animatorThread != null && animatorThread.isAlive() && iterator <= dist[sequenz]) {
            paint(g2); g1.drawImage(offscreen,0,0,this);
            iterator++;
			try {
				if (speed > 0)
					wait(speed);
				Thread.yield();
			} catch (InterruptedException e) {
			    break;
			}
		}
	}

}
