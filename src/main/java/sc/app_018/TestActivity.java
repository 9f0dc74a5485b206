/*
 * Runs one test on the latest test row, over all questions when the premium flag is set and over
 * the unique subset otherwise. showQuestion shows the question at test.current with one button per
 * answer. A tap stores a TestQuestion row and counts it, and showResult then advances current,
 * saves the test and posts NEXT_QUESTION with a 1.5 s delay, which processMessage turns back into
 * showQuestion. A question this test already answered is shown with its stored answer and passed
 * over without being counted again, so resuming replays from current.
 */
package sc.app_018;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sc.app_018.billing.Store;
import sc.app_018.billing.Unlocker;
import sc.app_018.model.Answer;
import sc.app_018.model.Attempt;
import sc.app_018.model.Question;
import sc.app_018.model.TestQuestion;

/**
 * Asks the questions of the latest test from its current one on, and stores each answer.
 */
public class TestActivity extends Activity
{
    static final int NEXT_QUESTION = 1;

    Attempt test;
    ArrayList questions;
    Question question;
    MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        test = Store.database.getLatestTest();
        boolean premium = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Unlocker.PREMIUM, false);
        // MainMenu.questionCount chooses the same way, so continueTest's end check agrees with the
        // size of this list.
        questions = premium ? Store.database.getRandomQuestions() : Store.database.getUniqueQuestions();
        handler = new MessageHandler(this);
        showQuestion();
    }

    @Override
    protected void onDestroy()
    {
        // Drops a pending NEXT_QUESTION so that showQuestion does not run after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void processMessage(int what)
    {
        if (what == NEXT_QUESTION)
        {
            showQuestion();
        }
    }

    /** Shows the question at test.current, or the result once all are done. */
    void showQuestion()
    {
        // current is zero-based: after 15 answers in a 15-question test it equals the size, and
        // the result shows.
        if (test.current >= questions.size())
        {
            new AlertDialog.Builder(this).setMessage(getString(R.string.result, test.correct, test.attempted))
                    .setPositiveButton(R.string.ok, new DismissAndFinishListener(this)).show();
            return;
        }
        question = (Question) questions.get(test.current);
        ((TextView) findViewById(R.id.progress)).setText(getString(R.string.progress, test.current + 1, questions.size(), test.correct, test.attempted));
        ((TextView) findViewById(R.id.question)).setText(question.text);
        ((TextView) findViewById(R.id.result)).setText("");
        TestQuestion answered = Store.database.getTestQuestion(test.id, question.id);
        // answeredId 0 means there is no row for this test and question.
        if (answered.answeredId != 0)
        {
            showResult(Store.database.getAnswer(answered.answeredId));
            return;
        }
        // showResult empties this container, so it holds only the current question's buttons.
        LinearLayout answers = findViewById(R.id.answers);
        for (Object item : Store.database.getAnswers(question.id))
        {
            final Answer answer = (Answer) item;
            Button button = new Button(this);
            button.setText(answer.text);
            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    answer(answer);
                }
            });
            answers.addView(button);
        }
    }

    /**
     * The counts changed here reach the database only through updateTest in showResult.
     */
    void answer(Answer answer)
    {
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.testId = test.id;
        testQuestion.questionId = question.id;
        testQuestion.answeredId = answer.id;
        Store.database.insertTestQuestion(testQuestion);
        test.attempted++;
        if (answer.isCorrect == 1)
        {
            test.correct++;
        }
        showResult(answer);
    }

    /** Shows the chosen answer, right or wrong, then moves on after a pause. */
    void showResult(Answer answer)
    {
        // current is advanced and saved before the pause, so a test left now resumes at the next
        // question.
        test.current++;
        Store.database.updateTest(test);
        ((LinearLayout) findViewById(R.id.answers)).removeAllViews();
        ((TextView) findViewById(R.id.result)).setText(getString(answer.isCorrect == 1 ? R.string.correct : R.string.wrong, answer.text, question.answerText));
        handler.sendEmptyMessageDelayed(NEXT_QUESTION, 1500);
    }
}
