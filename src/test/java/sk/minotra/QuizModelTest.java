/*
 * Tests QuizModel with the strings in /g.csr. Each question in a round must offer four different
 * names, exactly one of them right, and a round never asks the same name twice. A round written to
 * a data stream must read back the same, and picks after the read must still avoid the name asked
 * before the save.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import sk.minotra.text.StringResources;

public class QuizModelTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a fresh model.
     */
    private final QuizModel model = new QuizModel(new StringResources(new CelebrityQuiz(), "/g.csr"));

    private static int correctSlot(QuizModel quiz) {
        int slot = -1;
        for (int i = 0; i < 4; i++) {
            if (quiz.isCorrectChoice(i)) {
                // A second right slot fails here, since slot is no longer -1.
                assertEquals("one right choice", -1, slot);
                slot = i;
            }
        }
        assertTrue("the answer is among the choices", slot != -1);
        return slot;
    }

    @Test
    public void questionsOfferFourDistinctFacesAndNeverRepeatTheAnswerInARound() {
        Set<String> everAsked = new HashSet<String>();
        for (int round = 0; round < 100; round++) {
            model.reset();
            Set<String> asked = new HashSet<String>();
            for (int question = 0; question < 10; question++) {
                model.pickQuestion();
                Set<String> faces = new HashSet<String>();
                for (int i = 0; i < 4; i++) {
                    faces.add(model.getChoiceName(i));
                }
                assertEquals(4, faces.size());
                assertTrue(asked.add(model.getChoiceName(correctSlot(model))));
            }
            everAsked.addAll(asked);
        }
        // Over 100 rounds, all 40 names must be asked at least once.
        assertEquals("every celebrity, the first one too, comes up", 40, everAsked.size());
    }

    @Test
    public void theRoundIsWrittenAndReadBack() throws Exception {
        model.pickQuestion();
        model.incrementScore();
        model.incrementAnswered();
        model.pickQuestion();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        model.writeTo(new DataOutputStream(bytes));

        QuizModel read = new QuizModel(new StringResources(new CelebrityQuiz(), "/g.csr"));
        read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(1, read.getScore());
        assertEquals(correctSlot(model), correctSlot(read));
        for (int i = 0; i < 4; i++) {
            assertEquals(model.getChoiceName(i), read.getChoiceName(i));
        }
        Set<String> asked = new HashSet<String>();
        // Only the answer current at the save is tracked; the first question's answer is not in
        // the set.
        asked.add(model.getChoiceName(correctSlot(model)));
        for (int question = 2; question < 10; question++) {
            read.pickQuestion();
            assertTrue("not asked before the save", asked.add(read.getChoiceName(correctSlot(read))));
        }
    }
}
