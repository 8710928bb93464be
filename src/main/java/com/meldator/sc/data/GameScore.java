/*
 * Keeps the best score and grade for each main and sub stage in static arrays, loads them from a
 * private app file of four-int records, saves them back, and posts scores to leaderboards. A score
 * of -1 means locked, 0 means opened but not cleared, and above 0 means cleared; a grade of -1
 * means none yet. load must run before any other method, because it is the only place the
 * per-stage rows are allocated.
 */
package com.meldator.sc.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class GameScore
{
	public static final int GRADE_BRONZE = 0;
	public static final int GRADE_SILVER = 1;
	public static final int GRADE_GOLD = 2;	
	private static final String FILE_NAME = "sliding.dat";
	private static final int NONE = -1;
	private static final String TAG_LOG = "GameScore";

	/**
	 * Sum of every score that is not -1; load and setStageScore keep it in step.
	 */
	private static int totalScore;
	private static final int MAIN_STAGE_LENGTH = StageInfo.getMainLength();
	/**
	 * Rows stay null until load allocates them, one entry per sub stage.
	 */
	private static int [][]stageScore = new int[MAIN_STAGE_LENGTH][];
	private static int [][]stageGrade = new int[MAIN_STAGE_LENGTH][];
	
	public static void load()
	{
		// 기본값을 넣어준다.
		for(int i = 0; i < MAIN_STAGE_LENGTH; ++i)
		{
			stageScore[i] = new int[StageInfo.getSubLength(i)];
			stageGrade[i] = new int[StageInfo.getSubLength(i)];
			
			for(int j = 0; j < StageInfo.getSubLength(i); ++j)
			{
				stageScore[i][j] = -1;
				stageGrade[i][j] = -1;
			}
		}
		// A load after an earlier one in the same process starts the total again.
		totalScore = 0;
		
		FileInputStream fis = null;
		DataInputStream dis = null;
		
		// File IO
		try {
			fis = CCDirector.sharedDirector().getActivity().getApplicationContext().openFileInput(FILE_NAME);
			dis = new DataInputStream(fis);
			
			while(true){
				int main = dis.readInt();
				
				// saveData writes no -1 marker, so a file it wrote ends this loop through
				// EOFException instead.
				if(main == -1) break;
				
				int sub = dis.readInt();
				stageScore[main][sub] = dis.readInt();
				stageGrade[main][sub] = dis.readInt();
				
				if(stageScore[main][sub] != -1)
					totalScore += stageScore[main][sub];
			}
		}
		catch(FileNotFoundException e){
			// First run: only stage 0-0 is opened, and the file is created so that later loads
			// find it.
			stageScore[0][0] = 0;
			totalScore = 0;
			saveData();
		}
		catch(EOFException e){
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Close the streams
			try{
				// dis is non-null only once fis is open, so this one check guards closing both.
				if (dis != null){
					Log.d(TAG_LOG, "Close file");
					dis.close();
					fis.close();
				}
			} 
			catch (IOException ioe){
				ioe.printStackTrace();
			}
		}
	}
	
	// 저장
	private static void saveData()
	{
		try {
			FileOutputStream fos = CCDirector.sharedDirector().getActivity().getApplicationContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);

			for(int i = 0; i < MAIN_STAGE_LENGTH; ++i)
			{
				for(int j = 0; j < StageInfo.getSubLength(i); ++j)
				{
					// Writes every stage, locked ones included, as main, sub, score and grade;
					// load reads back in the same order.
					dos.writeInt(i);
					dos.writeInt(j);
					dos.writeInt(stageScore[i][j]);
					dos.writeInt(stageGrade[i][j]);
				}
			}
			
			dos.close();
			fos.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example: a stored best of 3000 and a new 5200 add 2200 to the total and raise the grade to
	 * silver. A new 2500 instead changes nothing and skips the save, but updateRanking still runs
	 * and resubmits the stored best.
	 */
	public static void setStageScore(int mainStage, int subStage, int score) 
	{
		// 현재까지 최대 기록보다 높은 기록인 경우에만 갱신
		if(score > stageScore[mainStage][subStage]) {
			// 누적 스코어 계산
			totalScore -= stageScore[mainStage][subStage];
			totalScore += score;
			
			stageScore[mainStage][subStage] = score;
			setStageGrade(mainStage, subStage, score);
			
			// 저장 및 다음 스테이지 열기
			if(subStage+1 < StageInfo.getSubLength(mainStage)){
				// Opens the next sub stage only if it is still locked, so an earlier score there
				// is kept.
				if(stageScore[mainStage][subStage+1] == -1)
					stageScore[mainStage][subStage+1] = 0;
			}
			
			if(mainStage+1 < MAIN_STAGE_LENGTH){
				// The next main stage opens only when the last sub stage here is cleared, the next
				// stage is still locked, and LiftingStage.isOpened allows it.
				if(isStageComplete(mainStage, StageInfo.getSubLength(mainStage)-1)){
					if(!isStageOpened(mainStage+1, 0) && LiftingStage.isOpened(mainStage+1)){
						stageScore[mainStage+1][0] = 0;					
					}
				}
			}
			
			saveData();
		}
		
		updateRanking(mainStage, subStage);
	}

	public static int getStageScore()
	{
		return getStageScore(GameInfo.getMainStage(), GameInfo.getSubStage());
	}
	
	public static int getStageScore(int mainStage, int subStage) {
		// Only upper bounds are checked; an index past the end gives this AssertionError rather
		// than an array exception.
		if(mainStage >= MAIN_STAGE_LENGTH || subStage >= StageInfo.getSubLength(mainStage) )
			throw new AssertionError("GameScore.getStageScore ArrayBoundsException");
		return stageScore[mainStage][subStage];
	}
	
	public static void openStage(int mainStage, int subStage)
	{
		// Sets 0 even over an existing score and leaves totalScore unchanged.
		stageScore[mainStage][subStage] = 0;
		saveData();
	}
	
	public static boolean isStageOpened(int mainStage, int subStage){
		return stageScore[mainStage][subStage] >= 0;
	}
	public static boolean isStageComplete(int mainStage, int subStage){
		return stageScore[mainStage][subStage] > 0;
	}
	
	public static int getTotalScore() { return totalScore; }
	public static int getStageGrade(int mainStage, int subStage){ return stageGrade[mainStage][subStage]; }
	public static int getStageGrade() { return stageGrade[GameInfo.getMainStage()][GameInfo.getSubStage()]; }
	
	private static void setStageGrade(int mainStage, int subStage, int score) {
		// The grade only rises, so a lower later grade never replaces a higher one.
		int grade = calculateGrade(score);
		if(stageGrade[mainStage][subStage] < grade)
			stageGrade[mainStage][subStage] = grade;
	}
	
	/**
	 * Example: 10000 or more is gold, 5000 to 9999 is silver, and 0 to 4999 is bronze; a negative
	 * score throws.
	 */
	public static int calculateGrade(int score)
	{
		int grade;
		// 점수에 따른 등급 설정
		if(score >= 10000)
			grade = GRADE_GOLD;
		else if(score >= 5000)
			grade = GRADE_SILVER;
		else if(score >= 0)
			grade = GRADE_BRONZE;
		else
			throw new AssertionError("setStageGrade() : out of range = " + score);
		
		return grade;
	}
	
	public static void updateRanking(int mainStage, int subStage, Score.SubmitToCB cb)
	{
		// Submits the stored best, not the score just played; rankID uses the same indices as
		// stageScore.
		long score = stageScore[mainStage][subStage];
        Leaderboard leaderboard = new Leaderboard(rankID[mainStage][subStage]);
        Score entry = new Score(score, null); // the null string is for the optional display_text parameter (we don't use it).
        entry.submitTo(leaderboard, cb);
	}
	
	public static void updateRanking(int mainStage, int subStage)
	{
		// A success is ignored, and a failure shows a short toast with the message.
		updateRanking(mainStage, subStage, new Score.SubmitToCB() {
		    public void onSuccess(boolean newHighScore)
		    {
		    	// toast something, or nothing.
		    }
		    public void onFailure(String exceptionMessage)
		    {
		    	Toast.makeText(CCDirector.sharedDirector().getActivity().getApplicationContext(),
		    			"Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
		    }
		});
	}
	
	//=============openfeint ranking id======================// 
	public static final String [][]rankID = 
		{ {"802146",
			"802156",
			"802166",
			"802176",
			"802186",
			"802196",
			"802206",
			"802216",
			"802226",
			"802236"}
		
		, {
			"802246",
			"802256",
			"802266",
			"802276",
			"802286",
			"802296",
			"802306",
			"802316",
			"802326",
			"802336"}
		
		, {
			"802346",
			"802356",
			"802366",
			"802376",
			"802386",
			"802396",
			"802406",
			"802416",
			"802426",
			"802436"}
			
			, {
			"802496",
			"802506",
			"802516",
			"802526",
			"802536",
			"802556",
			"802566",
			"802576",
			"802586",
			"802606"}
			
			, {
			"802616",
			"802626",
			"802636",
			"802656",
			"802666",
			"802676",
			"802696",
			"802786",
			"802796",
			"802806"}
			
		};
}
