/*
 * Robolectric tests of QuizDatabase on the bundled data: the apostrophe marker, the
 * unique-question subset and its order, and writing, reading and clearing tests and their answers.
 * start builds a MainMenu only for its onCreate, which sets Store.database.
 */
package sc.app_018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sc.app_018.billing.Store;
import sc.app_018.db.QuizDatabase;
import sc.app_018.model.Answer;
import sc.app_018.model.Attempt;
import sc.app_018.model.Question;
import sc.app_018.model.TestQuestion;

@RunWith(RobolectricTestRunner.class)
public class QuizDatabaseTest
{
    QuizDatabase db;

    @Before
    public void start()
    {
        QuizDatabase.instance = null;
        Robolectric.buildActivity(MainMenu.class).setup();
        db = Store.database;
    }

    /** Texts and answer texts of the questions, a line each. */
    static String texts(ArrayList questions)
    {
        StringBuilder all = new StringBuilder();
        for (Object item : questions)
        {
            Question question = (Question) item;
            // Joins question and answer texts a line each, so one contains check covers both.
            all.append(question.text).append('\n').append(question.answerText).append('\n');
        }
        return all.toString();
    }

    @Test
    public void qouteMarkerComesBackAsApostrophe()
    {
        // Apostrophes are stored as "[qoute]" and must come back as "'" in question texts, answer
        // texts and answers.
        String questions = texts(db.getRandomQuestions());
        assertTrue(questions.contains("What is the world's tallest mountain above sea level?"));
        assertTrue(questions.contains("Lewis Carroll's Alice's Adventures in Wonderland."));
        assertFalse(questions.contains("[qoute]"));
        boolean found = false;
        for (Object item : db.getAnswers(20))
        {
            found |= ((Answer) item).text.equals("Alice's Adventures in Wonderland");
        }
        assertTrue(found);
    }

    static int stored(Object question)
    {
        // Puts the marker back to measure a text as stored, so each apostrophe adds 6 characters.
        return ((Question) question).text.replace("'", "[qoute]").length();
    }

    @Test
    public void uniqueQuestionsLeaveOutRepeatedTextsAndKeepTheLongestFifteen()
    {
        ArrayList unique = db.getUniqueQuestions();
        assertEquals(15, unique.size());
        // Only 15 of the 21 questions come back, and this one is not among them.
        assertFalse(texts(unique).contains("How many legs does a spider have?"));
        for (int i = 1; i < unique.size(); i++)
        {
            // Ordered by the stored text, in which the apostrophe is still "[qoute]".
            assertTrue(stored(unique.get(i - 1)) >= stored(unique.get(i)));
        }
        // getRandomQuestions and getQuestionCount both cover all 21 questions.
        assertEquals(21, db.getRandomQuestions().size());
        assertEquals(21, db.getQuestionCount());
    }

    @Test
    public void latestTestIsTheHighestIdAndReadsBackWhatWasWritten()
    {
        // An empty tests table gives a test with id 0, which is what MainMenu.continueTest checks
        // for.
        assertEquals(0, db.getLatestTest().id);
        db.resetTest();
        db.resetTest();
        Attempt test = db.getLatestTest();
        // Each resetTest adds a test with the next id, and its date stays empty until updateTest.
        assertEquals(2, test.id);
        assertEquals("", test.date);
        test.attempted = 3;
        test.correct = 2;
        test.current = 3;
        db.updateTest(test);
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.testId = 2;
        testQuestion.questionId = 5;
        testQuestion.answeredId = 19;
        db.insertTestQuestion(testQuestion);

        test = db.getLatestTest();
        assertEquals(3, test.attempted);
        assertEquals(2, test.correct);
        assertEquals(3, test.current);
        // updateTest stamps today's date as dd/MM/yy.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), test.date);
        assertEquals(19, db.getTestQuestion(2, 5).answeredId);
        // Having no row for test 1 gives answeredId 0, not an error.
        assertEquals(0, db.getTestQuestion(1, 5).answeredId);
        assertEquals("Leonardo da Vinci", db.getAnswer(19).text);
    }

    @Test
    public void clearEmptiesTestsAndTheirQuestions()
    {
        db.resetTest();
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.testId = 1;
        testQuestion.questionId = 1;
        testQuestion.answeredId = 2;
        db.insertTestQuestion(testQuestion);
        // After both clears the latest test is id 0 again, top scores are empty and the answer row
        // is gone.
        db.clearTests();
        db.clearTestQuestions();
        assertEquals(0, db.getLatestTest().id);
        assertTrue(db.getTopTests().isEmpty());
        assertEquals(0, db.getTestQuestion(1, 1).answeredId);
    }
}
