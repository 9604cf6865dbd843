/**
 * Holds the program's fixed German texts and audio file paths as constants, which as interface
 * fields are implicitly public, static and final. The texts mark line breaks with [BR], and the
 * three arrays at the end group the texts and sounds by step, in order.
 */
public interface AppData {

// Texte:
String entryText =
			"Ändern Sie die Figur, indem Sie die Maus mit gedrückter Taste darüber bewegen."
			+ "[BR]Wie wird das größere Katheten-Quadrat zerlegt? Beschreiben Sie die Schnittlinien."
			+ "[BR][BR]" +
			"Bitte drücken Sie anschließend 'Weiter'."
			+ "[BR][BR]";
String pythOkInfoText = "Verändern Sie die Figur so, dass das linke Kathetenquadrat"
			+ " durch weisse Linien unterteilt wird.";
String dragInfoText = "Wenn Sie die Figur ändern möchten, müssen Sie den Translationsbeweis neu starten (Reset).";
String instrText1 =
"Die Vierecke 1 und 2 passen genau in die oberen Ecken des Hypotenusen-Quadrats."
			+ "[BR]Warum gibt es in der Mitte zwischen ihnen keine Lücke oder Überlappung?"; 
String instrText2 =
"Warum gibt es zwischen Viereck 2 und 3 keine Lücke oder Überlappung?";
String instrText3 =
"Nun wird noch Viereck Nummer 4 verschoben. Es gibt wieder keine Lücke oder Überlappung. " +
"Warum?";
String instrText4 =
"So, nun wird das kleine Katheten-Quadrat verschoben. Es passt genau in die Lücke. Warum?";
		
String moreText1 =
		"Warum passen die Vierecke 1 und 2 der LÄNGE nach an die Hypotenuse?"
		+ "[BR]Warum passen die WINKEL in der Mitte genau aneinander?";
String moreText2 =
"Warum passen die Vierecke 2 und 3 der LÄNGE nach untereinander in das Hypotenusen-Quadrat?"
			+ "[BR]Warum passen die WINKEL in der Mitte genau aneinander?";		
String moreText3 =
"Hier wiederholen sich die Argumente.";
		
String moreText4 =
"Zeigen Sie für das 'Lücken-Viereck':[BR]" +
" - Alle Winkel sind rechte.[BR]" +
" - Alle Seiten sind gleich lang[BR]" +
" - und zwar so lang wie die kürzere Kathete.";


// Klangdateien:
String entrySound = "audio/sndEntry.au";
String instrSound1 = "audio/sndInstr1.au";
String instrSound2 = "audio/sndInstr2.au";
String instrSound3 = "audio/sndInstr3.au";
String instrSound4 = "audio/sndInstr4.au";
/**
 * Five entries with entrySound at index 0, so instrSound1 is at index 1 while instrText1 is at
 * index 0 of instrText. Only the array reference is final; its elements can still be reassigned.
 */
String[] sounds = { entrySound, instrSound1, instrSound2, instrSound3, instrSound4 };

String[] instrText = {instrText1, instrText2, instrText3, instrText4};

/**
 * Same four-entry order as instrText, so index 2 holds moreText3 alongside instrText3.
 */
String[] moreText = {moreText1, moreText2, moreText3, moreText4};

}
