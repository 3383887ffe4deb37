/*
 * Parses a line-based, comma-separated stream and either saves a hex-encoded download file or
 * loads table rows into SQLite. Each input line is installed with SetContent, after which Fetch,
 * FetchRow and GetRow consume it field by field through the shared pos, length, content, sb,
 * current and rowList state, so SetContent must come before each line is parsed. Deserializer
 * groups lines into per-table blocks, buffers the rows of each block in a TableData and writes
 * them once the last row is read, all inside one transaction.
 */
package com.quavemex.util;

import android.database.DatabaseUtils;

import com.quavemex.miip.datamanager.SqliteHelper;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.log.FileLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RowDeserializer {
	// 字段变量
	private int pos = 0;
	private int length;
	private String content;
	/**
	 * Scratch buffer for the field Fetch is building; every Fetch reuses it and clears it first.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Text of the most recently fetched field; callers read it right after Fetch or FetchRow.
	 */
	private String current;
	/**
	 * Fields of the current line as filled by FetchRow; callers take toArray() snapshots before it
	 * is cleared again.
	 */
	private List<String> rowList = new ArrayList<String>();
	// 表数据缓存
	public HashMap<String, TableData> tableDict = new HashMap<String, TableData>();

	/**
	 * Must be called before parsing each line; a null argument fails on length().
	 */
	public void SetContent(String aContent) {
		this.content = aContent;
		pos = 0;
		length = aContent.length();
	}

	/**
	 * 文件以二进制的形式存放到服务器，下载保存文件
	 * 
	 * @param fileName
	 * @param bufferReader
	 */
	public void createFile(String fileName, BufferedReader bufferReader) {
		// The reader must hold the rest of the stream as hex text. Its lines are joined without
		// separators, decoded to bytes and written to the download directory under fileName. A
		// name whose canonical path leaves that directory gets a debug log and nothing is written.
		// IO failures are logged, not thrown.
		try {
			// 获得下载目录
			String filePath = ComConstants.SD_DOWNLOADS;
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (bufferReader != null) {
				if (!isInsideFolder(file, new File(filePath + fileName))) {
					FileLog.fLogDebug("====下载文件名无效" + fileName);
					return;
				}
				StringBuilder sb = new StringBuilder();
				String strTemp = null;
				while ((strTemp = bufferReader.readLine()) != null) {
					sb.append(strTemp);
				}

				byte[] b = FileUtils.HexString2Bytes(sb.toString());
				FileUtils.getFileFromBytes(b, filePath + fileName);

			}
		} catch (IOException e) {
			FileLog.fLogException(e);
		}
	}

	/**
	 * Compares canonical paths, so '..' segments and links are resolved first. Appending the
	 * separator stops a sibling from matching the prefix: base /sd/dl/ accepts /sd/dl/a.bin but
	 * not /sd/dlx/a.bin.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Scans lines until one whose second field is not "0". The next line's second field is the
	 * file name, and everything after it goes to createFile as file content. Only the first such
	 * file is handled; the method returns null if none is found.
	 */
	public String downLoad(BufferedReader bufferedReader) {
		String strTemp;
		String fileName = null;
		try {
			while ((strTemp = bufferedReader.readLine()) != null) {
				SetContent(strTemp);
				Object[] isNeedUpdates = GetRow();

				if (!isNeedUpdates[1].toString().equals("0")) {
					strTemp = bufferedReader.readLine();

					if (strTemp != null) {
						SetContent(strTemp);

						fileName = GetRow()[1].toString();
						createFile(fileName, bufferedReader);

						break;
					}

				}
			}
		} catch (IOException e) {
			FileLog.fLogException(e);
		}
		return fileName;
	}

	/**
	 * Expects repeated blocks of five parts. First comes a flag row whose second field is true
	 * when the table must be written. Next is a version row whose second field is an integer, then
	 * a line tableName,rowCount, then a column-name line, then rowCount data lines. Only
	 * NumberFormatException and IOException are caught. These, and runtime errors from Fetch, skip
	 * setTransactionSuccessful, so endTransaction in finally ends the transaction without it being
	 * marked successful.
	 */
	public void Deserializer(BufferedReader bufferReader, HttpSendRequest parameter) {
		SqliteHelper sqliteHelper = parameter.getSqliteHelper();

		String strTemp, tableName = null;
		System.out.println("tableName===" + tableName);
		try {
			sqliteHelper.beginTransaction();// 开启事务

			while ((strTemp = bufferReader.readLine()) != null) {
				System.out.println("------------");
				SetContent(strTemp);
				Object[] isNeedUpdates = GetRow();
				strTemp = bufferReader.readLine();
				if (strTemp != null) {
					SetContent(strTemp);
					tableName = this.current;
					System.out.println("------------2" + tableName);
					Object[] tabversions = GetRow();

					strTemp = bufferReader.readLine();

					if (strTemp != null) {
						SetContent(strTemp);
						tableName = this.current;
						System.out.println("------------3" + tableName);
						// The first Fetch on this line yields the table name and the second yields
						// the row count.
						Fetch();

						tableName = this.current;
						System.out.println("-----------4" + tableName);

						Fetch();
						System.out.println("------------5" + this.current);
						// A non-numeric count throws NumberFormatException, which is caught below
						// and ends the whole read.
						int row_count = Integer.parseInt(this.current);

						strTemp = bufferReader.readLine();
						if (strTemp != null) {
							SetContent(strTemp);
						} else {
							// With no column line there is nothing to load; the outer loop's next
							// read decides whether to stop.
							continue;
						}

						FetchRow();

						// rowList is copied by toArray and TableData copies it again, so later
						// clearing of rowList leaves the columns intact.
						TableData td = new TableData(rowList.toArray(), row_count, isNeedUpdates, tabversions, tableName);

						int recordno = 0, totalrecord = row_count;
						// The insert depends only on the columns, so it is built once per table
						// and reused for every row.
						String tempPreSql = td.getPreStateInsertSql();

						// 行数为 0 的表只有表头，不再读行
						while (recordno < totalrecord && (strTemp = bufferReader.readLine()) != null) {
							FileLog.fLogDebug("====同步数据"+strTemp);
							SetContent(strTemp);

							FetchRow();
							td.Append(rowList.toArray());

							// Nothing is written until the last announced row is buffered; if the
							// stream ends early, the buffered rows of that table are never
							// written.
							if (recordno == totalrecord - 1) {
								if (td.IsNeedUpdate()) {
									// 查询表版本
									long count1 = DatabaseUtils.queryNumEntries(sqliteHelper.getSqliteDataBase(), "TableVersion", "tableName=?", new String[] { tableName });
									System.out.println("count1===" + count1);
									// The table was synced before, so each row is checked by its
									// first column: existing rows are updated and missing ones
									// inserted.
									if (count1 > 0) {// 有，执行更新
										String sql = "update TableVersion set tableVersion=? where tableName=?";
										System.out.println("sb----" + sql.toString());
										sqliteHelper.getSqliteDataBase().execSQL(sql, new Object[] { td.getTableVersion(), tableName });

										List<Object[]> rowsDatas = td.GetRows();// 所有数据集合

										Object[] Columns = td.Columns();// 所有字段集合
										// 循环rowsDatas
										for (int j = 0; j < rowsDatas.size(); j++) {

											Object[] rowsData = rowsDatas.get(j);
											StringBuilder whereClause = new StringBuilder();
											whereClause.append(Columns[0]);
											whereClause.append("=?");
											System.out.println(" gengxin ----" + whereClause.toString());

											// Counts rows whose first column equals this row's
											// first value. A count of 1 sends the row through
											// getUpdateSignSql; a count of 0 sends it through the
											// prepared insert.
											long count = DatabaseUtils.queryNumEntries(sqliteHelper.getSqliteDataBase(), tableName, whereClause.toString(), new String[] { String.valueOf(rowsData[0]) });
											System.out.println("count===" + count);
											if (count > 0) {
												String strSQlUpdate = td.getUpdateSignSql(rowsData);// 单个数据更新语句
												sqliteHelper.execSql(strSQlUpdate);
											} else {
												sqliteHelper.singleInsert(tempPreSql, rowsData);
											}
										}

									} else {// 无，创建并执行新增
										// First sync of this table: its version is recorded, then
										// every buffered row is batch-inserted without checking
										// for existing keys.
										StringBuilder sb = new StringBuilder();
										sb.append("insert into TableVersion(tableName,tableVersion)");
										sb.append(" values(?,?)");

										sqliteHelper.getSqliteDataBase().execSQL(sb.toString(), new Object[] { tableName, td.getTableVersion() });

										// 执行数据预编译插入
										sqliteHelper.BatchInsert(tempPreSql, td.GetRows());
									}
								}
								// Stops reading rows, so the next line read is the next block's
								// flag row.
								break;
							}
							// Safe to clear because Append received its own array copy.
							rowList.clear();
							recordno++;
						}
					}
				}

			}
			sqliteHelper.setTransactionSuccessful();// 设置上一个事务为成功
		} catch (NumberFormatException e) {
			e.printStackTrace();
			FileLog.fLogException(e);
		} catch (IOException e) {
			e.printStackTrace();
			FileLog.fLogException(e);
		} finally {
			sqliteHelper.endTransaction();
		}

	}

	private boolean IsNotEnd() {
		return pos < length;
	}

	/**
	 * Reads fields until Fetch reports the end of the line. For example, "a," yields ["a", ""],
	 * because the final Fetch at the end of the text returns an empty field. Returns false with an
	 * empty rowList when the line is already consumed.
	 */
	private boolean FetchRow() {
		boolean end;
		rowList.clear();
		if (IsNotEnd()) {
			do {
				end = Fetch();
				rowList.add(current);
			} while (!end);
		} else
			return false;
		return true;

	}

	/**
	 * Returns the next single field of the current line, or empty text once the line is used up.
	 */
	public String GetString() {

		Fetch();
		return this.current;
	}

	/**
	 * Parses the rest of the current line and returns a fresh array of its fields.
	 */
	public Object[] GetRow() {
		FetchRow();
		return this.rowList.toArray();
	};

	/**
	 * 读取下一个字段，返回true表示该行已结束
	 */
	private boolean Fetch() {
	
		// A backslash escapes a comma, the letter n (giving a newline) or another backslash; any
		// other escaped character throws RuntimeException. For example, a\,b,c yields "a,b"
		// (returns false), then "c" (returns true).
		char ch;
		boolean end = false;
		sb.delete(0, sb.length());
		if (pos < length) {
			while (pos < length) {
				ch = content.charAt(pos);
				if (ch == '\\') {
					// 转义字符
					pos++;
					if (content.charAt(pos) == ',') {
						sb.append(',');
					} else if (content.charAt(pos) == 'n') {
						sb.append('\n');
					} else if (content.charAt(pos) == '\\') {
						sb.append('\\');
					} else {
						throw (new RuntimeException("不支持的转义字符"));
					}
					pos++;
				} else if (ch == ',') {
					pos++;
					this.current = sb.toString();
					return end;
				} else if (ch == '\n') {
					pos++;
					break;
				} else {
					sb.append(ch);
					pos++;
				}
			}
			this.current = sb.toString();
			end = true;
		} else {
			// When called past the end, it reports an empty final field.
			this.current = sb.toString();
			end = true;
		}
		return end;

	}
}
