package tellavio;

import java.util.Iterator;
import java.util.Vector;

/**
 * Static helpers that filter event lists and compute totals, rates and percentages over them. A
 * null or empty list gives 0, null or "" instead of an exception.
 */
public class Calc {

    /**
     * Values for the damg_heal argument of filter(). ALL, or any other value, keeps both damage
     * and heal events.
     */
    static public final int ALL = 0;
    static public final int DAMG = 1;
    static public final int HEAL = 2;

    /**
     * Values for the hp_pow argument of filter(). Any other value, for example 0, keeps both hit
     * point and power events.
     */
    static public final int HP = 1;
    static public final int PW = 2;


    /** Drop pseudo-events, untyped events and events outside the damage/heal and hit points/power selection. */
    static public Vector<CombatEvent> filter(Vector<CombatEvent> events, int damg_heal, int hp_pow)
    {
	if (events == null) {
	    return null;
	}

	// Builds a new vector, so the input is never modified. Kept events stay in their original
	// order.
	Vector<CombatEvent> v = new Vector<CombatEvent>();
	
	Iterator<CombatEvent> iter = events.iterator();
	while( iter.hasNext()) {
	    CombatEvent e = iter.next();
	    // Pseudo and untyped events are dropped whatever the selection is.
	    if (e.flags.pseudo) {
		continue;
	    }
	    if (e.type == null) {
		continue;	
	    }
	    if (damg_heal == DAMG && e.heal == true) {
		continue;
	    }
	    if (damg_heal == HEAL && e.heal == false) {
		continue;
	    }	    
	    if (hp_pow == HP && e.type.power == true) {
		continue;
	    }
	    if (hp_pow == PW && e.type.power == false) {
		continue;
	    }
	    v.add(e);
	}
	return v;
    }

    /** The amount of time between the first event and the last event. */
    static public long time(Vector<CombatEvent> events)
    {
	long a = 0;
	long b = 0;

	// Relies on the list being in time order. With zero or one event the result is 0.
	if (events != null && events.size() > 0) {	    
	    a = events.firstElement().time;
	    b = events.lastElement().time;
	}

	return b - a;
    }

    /** The amount of time between the first event and the last event in seconds. */
    static public float sec(Vector<CombatEvent> events)
    {
	// Converts milliseconds to seconds, e.g. 2500 ms gives 2.5.
	return (time(events) / 1000.0f);
    }

    /** The sum of all magnitudes (and magnitudeToShields if requested) for all events. */
    static public float magsum(Vector<CombatEvent> events, boolean withShields)
    {
	float f = 0.0f;
	
	if (events != null) {
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		f += e.magnitude;
		if (withShields) {
		    f += e.magnitudeToShields;
		}
	    }
	}

	return f;
    }

    /** The average value per event for all EVENTS. */
    static public float magavg(Vector<CombatEvent> events, boolean withShields)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    f = magsum(events, withShields);
	    // Example: magnitudes 10, 20 and 60 give 90 / 3 = 30.
	    f /= events.size();
	}
	
	return f;	
    }

    /** The sum of all magnitudes (and magnitudeToShields if requested) for all EVENTS divided by the total seconds. */
    static public float magpersec(Vector<CombatEvent> events, boolean withShields)
    {
	return magpersecex(events, withShields, sec(events));
    }

    /** The sum of all magnitudes (and magnitudeToShields if requested) for all EVENTS divided by a given number of seconds. */
    static public float magpersecex(Vector<CombatEvent> events, boolean withShields, float t)
    {
	float f = 0.0f;
	
	// A zero span, such as a single event, gives 0 rather than a division by zero.
	if (events != null && t > 0.0f) {
	    f = magsum(events, withShields);
	    f /= t;
	}
	
	return f;	
    }

    /** Percentage of hits versus misses. */
    static public float hitpct(Vector<CombatEvent> events)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    int hits = 0;
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.flags.miss == false) {
		    hits++;
		}
	    }
	    // Misses count in the denominator. Example: 3 hits out of 4 events gives 75.
	    f = 100.0f * hits / events.size();
	}

	return f;
    }

    /** Percentage of critical hits versus non-critical hits. */
    static public float critpct(Vector<CombatEvent> events)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    int crits = 0;
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.flags.critical) {
		    crits++;
		}
	    }
	    f = 100.0f * crits / events.size();
	}

	return f;
    }

    /** Percentage of flanking attacks. */
    static public float flankpct(Vector<CombatEvent> events)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    int flanks = 0;
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.flags.flank) {
		    flanks++;
		}
	    }
	    f = 100.0f * flanks / events.size();
	}

	return f;
    }

    /** Percentage of blocks versus non-block hits. */
    static public float blockpct(Vector<CombatEvent> events)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    int blocks = 0;
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.flags.block) {
		    blocks++;
		}
	    }
	    f = 100.0f * blocks / events.size();
	}

	return f;
    }

    /** Percentage of dodges versus non-dodge hits. */
    static public float dodgepct(Vector<CombatEvent> events)
    {
	float f = 0.0f;
	
	if (events != null && events.size() > 0) {
	    int dodges = 0;
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.flags.dodge) {
		    dodges++;
		}
	    }
	    f = 100.0f * dodges / events.size();
	}

	return f;
    }


    /** Percentage of magnitudes and magnitudeToShields versus magnitudeBase. */
    static public float effpct(Vector<CombatEvent> events, boolean withShields)
    {
	// The result is total actual magnitude as a percentage of total base magnitude. Example:
	// actual 80 against base 100 gives 80.
	float f = 0.0f;
	float fMag = 0.0f;
	float fMagBase = 0.0f;
	
	if (events != null && events.size() > 0) {
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.type != null && e.type.shield) {
		    // Shield events count their base and actual magnitudes the other way round
		    fMag += e.magnitudeBase;
		    fMagBase += e.magnitude;
		} else {
		    fMag += e.magnitude;
		    if (withShields) {
			fMag += e.magnitudeToShields;
		    }
		    fMagBase += e.magnitudeBase;
		}
	    }
	    // A zero base, such as only misses, gives 0 rather than a division by zero.
	    if (fMagBase != 0.0f) {
		f = 100.0f * fMag / fMagBase;
	    }
	}

	return f;
    }

    /** A "; "-separated list of the distinct GameEventTypes. */
    static public String types(Vector<CombatEvent> events)
    {
	String s = "";
	Vector<GameEventType> v = new Vector<GameEventType>();
	
	if (events != null) {
	    Iterator<CombatEvent> iter = events.iterator();
	    while( iter.hasNext()) {
		CombatEvent e = iter.next();
		if (e.type == null) {
		    continue;
		}
		// indexOf compares with equals(), so each type is listed once, in order of first
		// appearance.
		int i = v.indexOf(e.type);
		if (i < 0) {
		    v.add(e.type);
		}
	    }
	    Iterator<GameEventType> iter1 = v.iterator();
	    while( iter1.hasNext()) {
		GameEventType type = iter1.next();
		if (s.length() > 0) {
		    s = s.concat("; ");
		}
		s = s.concat(type.toString());
	    }
	}

	return s;
    }

}
