/*
 * Stores byte records as files in the app's private file area, each named from the store name plus
 * an index, for example store save and index 3 give save3.dat. A bare file named rsName marks the
 * store as existing; openRms creates it empty if it is absent. deleteRms removes that file
 * together with record files 0 through MAXRECORDIDX. The static Context must be set with
 * setContent before any method that touches files. Write and read failures are printed and
 * swallowed, so callers see only a null record or a missing file.
 */
package engineBase.io;

import android.content.Context;

import engineBase.debug.Debug;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class Rms {

	public String rsName;

	/**
	 * Highest index deleteRms sweeps, inclusive; at 50 it checks 51 record files, and records
	 * saved at higher indices are left in place.
	 */
	public static int MAXRECORDIDX = 50;

	public static Context context;

	//**************************activity干预方法*****************************
	public static void setContent(Context act){
		context = act;
	}

	public static Hashtable diss = new Hashtable();

	public final DataInputStream getSave(String filename){
		return null;
	}

	//*************************功能方法**************************************
	public void closeRms(){
	}

	//在初始化时尝试打开
	public void openRms(String rn){
		rsName = rn;
		if (!isRmsExist()) //如果RMS无则新建
		{
			try
			{
				// MODE_PRIVATE creates the file, or truncates an existing one, and writing zero
				// bytes leaves an empty marker file.
				FileOutputStream fos = context.openFileOutput(rsName, Context.MODE_PRIVATE);
				fos.write(new byte[0]);
				fos.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Relies on rsName already having been set, by the constructor or by the other openRms.
	 */
	public void openRms(){
		if (!isRmsExist()) //如果RMS无则新建
		{
			try
			{
				FileOutputStream fos = context.openFileOutput(rsName, Context.MODE_PRIVATE);
				fos.write(new byte[0]);
				fos.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public Rms(){
	}

	public Rms(String rsName){
		this.rsName = rsName;
	}

	public void deleteRms(){

		closeRms();

		String fileName = "";

		File rf = context.getFileStreamPath(rsName);
		// Deletion results are not checked, so a file that cannot be removed is skipped silently.
		if (rf.isFile() && rf.exists())
		{
			rf.delete();
		}

		for (int i = 0; i <= MAXRECORDIDX; i++)
		{
			fileName = rsName + i + ".dat";
			rf = context.getFileStreamPath(fileName);
			if (rf.isFile() && rf.exists())
			{
				rf.delete();
			}
		}
	}

	public boolean isRmsExist(){
		boolean flag = false; //存在为true，不存在为false
		File file = context.getFileStreamPath(rsName);

		if (file.isFile() && file.exists())
		{
			flag = true;
		}

		return flag;
	}

	public boolean isRmsExist(String name){
		File file = context.getFileStreamPath(name);
		return file.isFile() && file.exists();
	}

	public boolean isRecordExist(int i){
		//检查记录文件是否存在
		boolean flag = false; //存在为true，不存在为false
		String fileName = rsName + i + ".dat";
		File file = context.getFileStreamPath(fileName);
		if (file.isFile() && file.exists())
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * Overwrites any previous contents of record i, with the same effect as saveRms.
	 */
	public void setRecord(int i, byte [] buf){
		try
		{
			String fileName = rsName + i + ".dat";
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(buf);
			fos.close();
		}

		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/*
	 * 删除记录文件
	 */
	public void clearRecord(int i){
		String fileName = rsName + i + ".dat";
		File file = context.getFileStreamPath(fileName);
		if (file.isFile() && file.exists())
		{
			file.delete();
		}
	}

	public byte [] getRecord(int i){
		// A record can be at most 99999 bytes; a file that fills the 100000-byte buffer logs an
		// overflow and returns null.
		int MAXBUFSIZE = 1000 * 100;
		byte byteRet[] = null;
		FileInputStream fis = null;
		DataInputStream dis = null;

		try
		{
			String fileName = rsName + i + ".dat";
			// A missing record throws FileNotFoundException, which is caught below, so null is
			// returned.
			fis = context.openFileInput(fileName);

			if (fis != null)
			{
				dis = new DataInputStream(fis);
				byte[] buffer = new byte[MAXBUFSIZE];
				int len = dis.read(buffer);
				int total = 0;
				// Each read appends after total; for example, a 250-byte file gives 250 on the
				// first read, then -1, and the loop ends with total at 250.
				while (len >= 0)
				{
					total = total + len;
					if (total < MAXBUFSIZE)
					{
						len = dis.read(buffer, total, MAXBUFSIZE - total);
					}
					else
					{
						Debug.println("数据溢出");
						break;
					}
				}

				if ( total < MAXBUFSIZE )
				{
					byteRet = new byte[total];
					System.arraycopy(buffer, 0, byteRet, 0, byteRet.length);
				}

				dis.close();
				fis.close();
			}
		}

		catch( Exception e )
		{
			e.printStackTrace();
		}

		return byteRet;
	}

	/**
	 * Writes the same file setRecord would, replacing any earlier contents.
	 */
	public void saveRms(int num, byte [] buf){
		try
		{
			String fileName = rsName + num + ".dat";

			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(buf);
			fos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
