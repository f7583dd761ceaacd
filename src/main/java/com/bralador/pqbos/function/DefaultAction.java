/*
 * Loads and saves the column values of form atoms that hold binary or long data, such as scanned
 * images, pictures, recordings, attachments, text fields and e-book thumbnails, with one SELECT or
 * UPDATE per atom. Each entry point finds the atom's table and column and asks a getExternalWhere
 * overload for a WHERE clause. That clause is built from the document's order atoms, the default
 * key groups or a scroll row's bound values, and the statement then goes to DataService. Picture
 * fields typed char store a server file reference instead of bytes, moved over HTTP. The scroll
 * variants run their SELECT on a new thread and bind the result on the UI thread.
 */
package com.bralador.pqbos.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * State shared by every method: the document supplies atoms, views, server address and activity,
 * and the SQL model supplies per-DB-index facts such as local or remote, owner name and module
 * key.
 */
public class DefaultAction
{
  protected LightJDoc                     m_objDoc;
  protected SQLModel                      m_objSQLModel;
  /**
   * Taken from the document in the constructor; used to read a string resource and as the Glide
   * context for URI images.
   */
  protected Context m_objContext;
/**
*<b>Ending된 atom들의 목록</b>
*/
  protected ArrayList<Atom>           m_alEndingAtomList;
  /**
   * Default key groups, each tied to a table name and holding key atoms; the constructor does not
   * assign this list, so it must be set before loadSaveEndingImage falls back to key-group queries
   * or getExternalWhere(String) runs, because both iterate it.
   */
  protected ArrayList<DefaultKeyGroup>    m_alDefaultKeyGroup;
   /**
    * Set true at the end of initEndingAtomList, which appends without clearing, so this flag
    * records that the ending list was already built.
    */
   protected boolean                       m_bInitEndingAtom = false;

  /**
   * Only the ending list is created here; the context is read from objDoc, so objDoc must be
   * non-null.
   */
  public DefaultAction( LightJDoc objDoc, SQLModel objSQLModel )
  {
    m_alEndingAtomList = new ArrayList<>();
    m_objDoc = objDoc;
    m_objContext = objDoc.getContext();
    m_objSQLModel = objSQLModel;
  }

  /**
   * Saves or loads one non-scroll atom's column: bSave true writes the atom's current value, false
   * reads the column into the atom. Returns false when the atom has no DBMaster or attribute, when
   * a picture upload fails, or when DataService throws one of its four exceptions. Returns true
   * when table or column is empty and nothing runs.
   */
  protected boolean loadSaveEndingImage( Atom objAtom, boolean bSave )
  {
      // The cast runs before the null test, so the attribute must be an InputScndAttrib or null.
      InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();
      if( objAtom.getDBMaster() == null || objAttrib == null )
        return false;

      // A negative DB index falls back to database 0.
      int  nDBIndex = objAttrib.getDBIndex();
      if( nDBIndex < 0 )
        nDBIndex = 0;

      // DB info 1 is used as the FROM table and DB info 22 as the selected column, the same
      // pairing used across this class.
      String strTablList = objAtom.getDBInfo( 1, false );
      // For e-book atoms the selected column is the thumbnail field named by the attribute instead
      // of DB info 22.
      boolean bEbookThumbnail = objAtom instanceof EBookMultiMedia;
      String strImageName = bEbookThumbnail
          ? ((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName()
          : objAtom.getDBInfo(22, false);

      if (!StringLib.isEmpty( strTablList ) && !StringLib.isEmpty( strImageName ) )
      {
            // WHERE assembled from the document's order atoms for this table; it may be empty,
            // which triggers the key-group fallback below.
            String strEnginWhereQue = getExternalWhere( strTablList, objAtom );
            boolean bLocaldb = m_objSQLModel.isLocalDB(nDBIndex);
            String strOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);
            // Remote databases get the owner prefix, e.g. table ORD with owner SALES becomes
            // SALES.ORD; local databases keep the bare name.
            if (!bLocaldb && !StringLib.isEmpty(strOwner))
              strTablList = strOwner + "." + strTablList;
            String strImageQue = "SELECT " + strImageName + " FROM " + strTablList;
            if (!StringLib.isEmpty( strEnginWhereQue ))
              strImageQue = strImageQue + " WHERE " + strEnginWhereQue;
            // WHERE 절이 없으면 기본 키 그룹의 쿼리에서 테이블을 찾아 대체
            else
            {
              // Every key atom of every group is checked; a match needs the table text to contain
              // one source table name of that atom's query, so SALES.ORD matches a source table
              // ORD.
              Iterator<DefaultKeyGroup> iter = m_alDefaultKeyGroup.iterator();
              while(iter.hasNext())
              {
                DefaultKeyGroup objClearGroup = iter.next();
                ArrayList<Atom> alClearAtoms = objClearGroup.getDefaultKeyAtom();
                Iterator<Atom> clAtom = alClearAtoms.iterator();
                while(clAtom.hasNext())
                {
                  Atom objClearTr = clAtom.next();
                  DBMaster objDbMaster = objClearTr.getDBMaster();
                  if(objDbMaster != null)
                  {
                    DocQueryMgr objQueryTrans = objDbMaster.getAtSQLManager(3, objClearTr.getSQLIndex());
                    if(objQueryTrans != null)
                    {
                      ISQLNode[] clAlSourceTable = objQueryTrans.getTables();
                      for(ISQLNode objSourceTable : clAlSourceTable)
                      {
                        if(strTablList.contains(objSourceTable.getText()))
                        {
                          strImageQue = "SELECT " + strImageName + " FROM " + objQueryTrans.getTableForSelect();
                          String strWhereForSelect = objQueryTrans.getWhereForSelect();

                          if(!StringLib.isEmpty(strWhereForSelect))
                            strImageQue = strImageQue + " WHERE " + strWhereForSelect;
                          // The break leaves only the source-table loop, so later atoms and groups
                          // are still checked and the last match decides strImageQue.
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }

            String strModuleKey   = m_objSQLModel.getModuleKey( nDBIndex );
            if( bSave )
            {
              // The save path converts strEnginWhereQue only, not the key-group fallback query, so
              // its WHERE comes from the order atoms alone.
              String strSaveWhereQue = m_objSQLModel.convertQuery( strEnginWhereQue, objAtom.getDBIndex() );
              strSaveWhereQue = SqlQueryLib.replaceAtomVarName(strSaveWhereQue, m_objDoc, false);
              Object objImage = null;
              boolean bStringType = false;
              // Chooses the value to write by atom kind; text-typed atoms are written as a string,
              // e-book atoms with a thumbnail field write their view's thumbnail, and any other
              // atom leaves objImage null, which later writes NULL.
              if(objAtom.isKindOf(Scan.class) )
                  objImage = ((Scan) objAtom).getImageValue();
              else if( objAtom.isKindOf( PictureAtom.class ) )
                objImage = ((PictureAtom)objAtom).getImageValue();
              else if(objAtom.isKindOf(Recorder.class))
                objImage = ((Recorder)objAtom).getByteValue();
              else if(objAtom.isKindOf(SmartAttach .class))
                objImage = ((SmartAttach)objAtom).getByteValue();
              else
              {
                if(objAtom.getAttrib().getFieldTypeString().equals("text"))
                  bStringType = true;
                else if(objAtom.isKindOf(EBookMultiMedia.class))
                {
                  if(!((EBookMultiMediaAttrib)objAtom.getAttrib()).getThumbnailDBFieldName().equals(""))
                    objImage = ((EBookMultiMediaofAtom)objAtom.getAtomView()).getThumbnailBitmap();
                }
              }

              try
              {
                // Char-typed picture columns hold a file reference: the image is uploaded and the
                // column receives category/stampedName$originalName$byteLength, e.g.
                // photos/<stamp>.png$PIC1_123.png$2048.
                if(objAtom.isKindOf(PictureAtom.class) && objAtom.getAttrib().getFieldTypeString().equals("char"))
                {
                  if( objImage != null)
                  {
                    String category = ((PictureAttrib) objAtom.getAttrib()).getPicturePath() + "";
                    String strOriginFilePath = ((PictureAtom) objAtom).getControl().getOriginPath();
                    String saveFileName = "";
                    File file;
                    // No original file yet: the current image is saved to a temporary PNG named
                    // after the atom, e.g. PIC1_<millis>.png, and that path becomes the view's
                    // origin path so the upload has a file to send.
                    if(StringLib.isEmpty(strOriginFilePath))
                    {
                      String strReportFilePath = FileLib.getTempPath() + "/" +
                          objAtom.getVarName() + "_" + System.currentTimeMillis() + ".png";

                      if( ((PictureAtom)objAtom).getImageValue() != null )
                      {
                        ((PictureAtom) objAtom).saveProc( strReportFilePath );
                        ((PictureofAtom) objAtom.getAtomView()).setOriginPath( strReportFilePath );
                      }

                      int nIndex = strReportFilePath.lastIndexOf( "/" );
                      String onlyJPEGFileName = strReportFilePath.substring( nIndex+1 );

                      int nDotIndex = strReportFilePath.lastIndexOf(".");


                      String strFileFullName = onlyJPEGFileName;

                      String fileType = strReportFilePath.substring( nDotIndex );
                      // The pattern gives year, month, day, a 12-hour hour, minutes, seconds and
                      // milliseconds padded to four digits; with the extension appended this is
                      // the server-side file name.
                      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.getDefault());
                      Date date = new Date();

                      saveFileName = format.format(date)+fileType;
                      file = new File(strReportFilePath);
                      strOriginFilePath = category + "/" + saveFileName+"$"+strFileFullName+"$"+file.length();
                      String strServerAddr = m_objDoc.getEnvironmentInfo().getServerAddress();
                      // Resulting URL form:
                      // <server>/ups/UploadSimple.do?Directory=<category>&fileName=<stamp>.png&Kind=1,
                      // with the Directory part present only when the category is non-empty.
                      strServerAddr = strServerAddr + "/ups/UploadSimple.do?";
                      String strGetFileAction = saveFileName;
                      if(!category.equals(""))
                        strServerAddr = strServerAddr + "Directory=" + category + "&";
                      strServerAddr = strServerAddr + "fileName=" + strGetFileAction + "&";

                      strGetFileAction = strServerAddr + "Kind=" + 1;
                      // A failed upload returns false before any UPDATE, so the column keeps its
                      // previous reference.
                      if(!((PictureAtom) objAtom).getControl().executeHttpFileAction(strGetFileAction, saveFileName, file))
                        return false;
                    }
                    else
                    {
                      // An existing origin path is uploaded as is; a file name without a dot gives
                      // an empty extension, so the stamped name then has no suffix.
                      int nIndex = strOriginFilePath.lastIndexOf("/");
                      String onlyJPEGFileName = strOriginFilePath.substring(nIndex+1);
                      String strFileFullName = onlyJPEGFileName;

                      int nDotIndex = strFileFullName.lastIndexOf(".");

                      String fileType = nDotIndex < 0 ? "" : strFileFullName.substring( nDotIndex );
                      SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.getDefault());
                      Date date = new Date();

                      saveFileName = format.format(date)+fileType;
                      file = new File(strOriginFilePath);
                      strOriginFilePath = category + "/" + saveFileName+"$"+strFileFullName+"$"+file.length();
                      String strServerAddr = m_objDoc.getEnvironmentInfo().getServerAddress();
                      strServerAddr = strServerAddr + "/ups/UploadSimple.do?";
                      String strGetFileAction = saveFileName;
                      if(!category.equals(""))
                        strServerAddr = strServerAddr + "Directory=" + category + "&";
                      strServerAddr = strServerAddr + "fileName=" + strGetFileAction + "&";

                      strGetFileAction = strServerAddr + "Kind=" + 1;
                      if(!((PictureAtom) objAtom).getControl().executeHttpFileAction(strGetFileAction, saveFileName, file))
                        return false;
                    }
                    // The uploaded local file is deleted, whether it was the temporary PNG or the
                    // file at the origin path.
                    file.delete();
                    // Writes the reference string into the column for the rows matched by the
                    // converted order-atom WHERE.
                    strSaveWhereQue = "UPDATE " + strTablList + " SET " + strImageName + " = '" + strOriginFilePath + "' WHERE " + strSaveWhereQue;
                    DataService.executeSQL(strSaveWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
                  }
                  else
                  {
                    // No image: the picture column is cleared to NULL.
                    strSaveWhereQue = "UPDATE " + strTablList + " SET " + strImageName + " = NULL" + " WHERE " + strSaveWhereQue;
                    DataService.executeSQL(strSaveWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
                  }
                }
                else
                {
                  if( bStringType )
                  {
                    // Single quotes are doubled for the SQL literal, e.g. O'Neil becomes O''Neil.
                    String strSaveTxt = objAtom.getValue().toString();
                    if(strSaveTxt.contains("'"))
                    {
                      strSaveTxt = strSaveTxt.replace("'", "''");
                    }
                    strSaveWhereQue = "UPDATE " + strTablList + " SET " + strImageName + " = '" + strSaveTxt + "' WHERE " + strSaveWhereQue;
                    DataService.executeSQL(strSaveWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
                  }
                  else
                  {
                    // Byte data goes through executeBlob, which takes table, column and WHERE
                    // separately instead of a built statement.
                    if( objImage != null )
                      DataService.executeBlob((byte[]) objImage, strImageName, strTablList, strSaveWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
                    else
                    {
                      strSaveWhereQue = "UPDATE " + strTablList + " SET " + strImageName + " = NULL" + " WHERE " + strSaveWhereQue;
                      DataService.executeSQL(strSaveWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
                    }
                  }
                }

              }
              catch( PQDataServiceException e )
              {
                  return false;
              }
              catch( PQRemoteException e )
              {
                  return false;
              }
              catch( PQLocalDBException e )
              {
                  return false;
              }
              catch( PQSessionTimeOutException e )
              {
                  return false;
              }

              // Reached only after a write with no exception and no failed upload; e-book atoms
              // flagged for auto upload then send themselves to the server.
              if( bEbookThumbnail )
              {
                EBookMultiMediaAttrib objEBookAttr = (EBookMultiMediaAttrib) objAtom.getAttrib();
                if( objEBookAttr.isAutoUpLoad() )
                {
                  EBookMultiMedia objEbookAtom = (EBookMultiMedia) objAtom;
                  objEbookAtom.serverUpload();
                }
              }
            }
            else
            {
              Object objReadData;
              // Text columns and picture atoms are read as a single scalar, every other kind as a
              // blob; the query here may be the key-group fallback built above.
              boolean bStringLoad = objAtom.getAttrib().getFieldTypeString().equals( "text" );
              String strLoadQue = m_objSQLModel.convertQuery( strImageQue, objAtom.getDBIndex() );
              strLoadQue = SqlQueryLib.replaceAtomVarName(strLoadQue, m_objDoc, false);
              try
              {
                if( !bStringLoad && !(objAtom instanceof PictureAtom) )
                  objReadData = DataService.executeOpenBlob( strLoadQue, "22", nDBIndex, strModuleKey, bLocaldb );
                else
                  objReadData = DataService.executeOpenScalarX( strLoadQue, "22", nDBIndex, strModuleKey, bLocaldb );
              }
              catch( PQDataServiceException e )
              {
                  return false;
              }
              catch( PQRemoteException e )
              {
                  return false;
              }
              catch( PQLocalDBException e )
              {
                  return false;
              }
              catch( PQSessionTimeOutException e )
              {
                  return false;
              }

              // Each kind takes the result its own way; a null result clears a Scan image and sets
              // Recorder or SmartAttach bytes to null.
              if( objAtom.isKindOf(Scan.class) )
              {
                if( objReadData != null)
                {
                  byte imageSource[] = (byte[]) objReadData;
                  ((Scan)objAtom).setValue( imageSource );
                }
                else
                {
                  ((Scan) objAtom).clearEmptyImage();
                }
              }
              else if( objAtom.isKindOf(PictureAtom.class) )
              {
                  InputStream input = null;
                  // Only a char picture column holds a loadable reference; a null result or any
                  // other field type clears the image.
                  if(objReadData != null && objAtom.getAttrib().getFieldTypeString().equals("char"))
                  {
                    String strFileName = TypeX.toString(objReadData);
                    if(!StringLib.isEmpty(strFileName))
                    {
                      String strPath = null;
                      // Keeps the text before the first $, so photos/<stamp>.png$PIC1_123.png$2048
                      // downloads photos/<stamp>.png.
                      if(strFileName.contains("$"))
                        strPath = strFileName.substring(0, strFileName.indexOf("$"));
                      else
                        strPath = strFileName;

                      String strServerAddr = m_objDoc.getEnvironmentInfo().getServerAddress();
                      // URL form:
                      // <server>/ups/Download.do?ServiceName=WebPictureAtom&FileName=<path>.
                      String strFileAction = strServerAddr + "/ups/Download.do?";
                      strFileAction = strFileAction + "ServiceName=WebPictureAtom&FileName=" + strPath;
                      input = ((PictureAtom) objAtom).getControl().executeHttpFileGetAction(strFileAction);
                      // When no stream comes back the atom keeps its current image and the method
                      // still returns true.
                      if(input!=null)
                      {
                        // Each load reuses one temp file per atom, <temp>/<varName>.jpg, deleting
                        // the old copy first so stale bytes are not mixed in.
                        String strReportFilePath = FileLib.getTempPath() + "/" +
                            objAtom.getVarName() + ".jpg";

                        try
                        {
                          FileLib.deleteFile(new File(strReportFilePath));
                          FileLib.writeFile(new File(strReportFilePath), input);

                          File files = new File(strReportFilePath);
                          // A zero-length download is deleted right after writing.
                          if(files.length() == 0)
                            FileLib.deleteFile(new File(strReportFilePath));

                          byte[] objFileData = FileLib.getByteArray(files);
                          ((PictureofAtom) objAtom.getAtomView()).setOriginPath(strReportFilePath);
                          ((PictureAtom) objAtom).setValue(objFileData);
                        }
                        catch (IOException e)
                        {
                          ((PictureAtom) objAtom).clearEmptyImage();
                          // A local file failure clears the image and reports false.
                          return false;
                        }
                      }
                    }
                    else
                      ((PictureAtom) objAtom).clearEmptyImage();
                  }
                  else
                    ((PictureAtom) objAtom).clearEmptyImage();
              }
              else if( objAtom.isKindOf(Recorder.class) )
              {
                if( objReadData != null)
                {
                  byte recorderData[] = (byte[]) objReadData;
                  ((Recorder)objAtom).setByteValue(recorderData );
                }
                else
                {
                  ((Recorder) objAtom).setByteValue(null);
                }
              }
              else if( objAtom.isKindOf(SmartAttach .class) )
              {
                if( objReadData != null)
                {
                  byte imageSource[] = (byte[]) objReadData;
                  ((SmartAttach)objAtom).setByteValue(imageSource);
                }
                else
                {
                  ((SmartAttach) objAtom).setByteValue(null);
                }
              }
              else
              {
                // The generic branch casts the result to String; a null result blanks only Input
                // atoms, other atoms keep their value.
                if( objReadData != null )
                {
                  objAtom.setValue( (String) objReadData );
                }
                else
                {
                  if( objAtom instanceof Input )
                    objAtom.setValue("");
                }
              }

            }
        }
        // true also covers the case where table or column was empty and nothing ran.
        return true;
  }


  //스크롤 데이터 싱글 컨트롤
  protected boolean loadSaveEndingImage( final Atom objAtom, boolean bSave, final int p_Row )
  {
    // Scroll-row version: for an atom inside a scroll the table comes from the scroll master
    // statement, and the WHERE comes from row p_Row's bound values. An empty WHERE returns false.
    // Saves run synchronously; loads start a thread and return true at once, so true means the
    // load was started, not that data was bound.
    InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();

    if( objAtom.getDBMaster() == null || objAttrib == null )
      return false;

    int  nDBIndex = objAttrib.getDBIndex();
    if( nDBIndex < 0 )
      nDBIndex = 0;

    String strTablList = objAtom.getDBInfo( 1, false );
    String strImageName = objAtom.getDBInfo( 22, false );

    // The plain table name is replaced by the scroll's table statement, converted for this DB
    // index, adapted to the DBMS and with atom variables filled in.
    if(objAtom.getScrollAtom() != null)
    {
      String strScrollMasterTable = objAtom.getDBMaster().getScrollTableStatement(objAtom);
      strScrollMasterTable = m_objSQLModel.convertQuery( strScrollMasterTable, nDBIndex );
      strScrollMasterTable = SqlQueryLib.getDBMSQuery(strScrollMasterTable, m_objSQLModel, nDBIndex);
      strTablList = SqlQueryLib.replaceAtomVarName(strScrollMasterTable, m_objDoc, false);
    }

    if (!StringLib.isEmpty( strTablList ) && !StringLib.isEmpty( strImageName ) )
    {
      String strEnginWhereQue = getExternalWhere( objAtom, p_Row );
      String strEngingGroupBy = getExternalGroupBy(objAtom);

      boolean bLocaldb = m_objSQLModel.isLocalDB(nDBIndex);
      String strOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);

      // The startsWith test avoids a second owner prefix when the scroll statement already carries
      // it, e.g. SALES.ORD stays as is.
      if(!bLocaldb && !StringLib.isEmpty(strOwner) && !strTablList.startsWith(strOwner))
        strTablList = strOwner + "." + strTablList;

      String strImageQue = "SELECT " + strImageName + " FROM " + strTablList;

      if (!StringLib.isEmpty( strEnginWhereQue ))
      {
        // Both WHERE and SELECT get atom variables replaced here, so the save branch below reuses
        // the finished WHERE directly.
        strEnginWhereQue = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strEnginWhereQue, objAtom.getDBIndex()), m_objDoc, false);
        strImageQue = SqlQueryLib.replaceAtomVarName(strImageQue, m_objDoc, false) + " WHERE " + strEnginWhereQue;
      }
      else
        return false;

      // GROUP BY comes from the atom's DBMaster and follows the WHERE.
      if(!StringLib.isEmpty(strEngingGroupBy))
        strImageQue += " GROUP BY " + strEngingGroupBy;

      final String strModuleKey = m_objSQLModel.getModuleKey( nDBIndex );

      if( bSave )
      {
        Object objImage = null;
        boolean bStringType = false;
        // Same value choice as the non-scroll save minus the PictureAtom case, so the picture
        // upload below runs only when objImage was filled here.
        if(objAtom.isKindOf(Scan.class) )
          objImage = ((Scan) objAtom).getImageValue();
        else if(objAtom.isKindOf(Recorder.class))
          objImage = ((Recorder)objAtom).getByteValue();
        else if(objAtom.isKindOf(SmartAttach.class))
          objImage = ((SmartAttach)objAtom).getByteValue();
        else
        {
          if(objAtom.getAttrib().getFieldTypeString().equals("text"))
            bStringType = true;
          else if(objAtom.isKindOf(EBookMultiMedia.class))
          {
            if(!((EBookMultiMediaAttrib)objAtom.getAttrib()).getThumbnailDBFieldName().equals(""))
              objImage = ((EBookMultiMediaofAtom)objAtom.getAtomView()).getThumbnailBitmap();
          }
        }

        try
        {
          if(objAtom.isKindOf(PictureAtom.class) && objAtom.getAttrib().getFieldTypeString().equals("char"))
          {
            if( objImage != null)
            {
              // Upload as in the non-scroll save, but the origin path is used directly, so it must
              // be a non-null path containing a dot.
              String category = ((PictureAttrib) objAtom.getAttrib()).getPicturePath() + "";
              String strOriginFilePath = ((PictureAtom) objAtom).getControl().getOriginPath();
              String onlyJPEGFileName = strOriginFilePath.substring(strOriginFilePath.lastIndexOf("/")+1);
              String strFileFullName = onlyJPEGFileName;
              int nDotIndex = strOriginFilePath.lastIndexOf(".");
              String fileType = strOriginFilePath.substring( nDotIndex );
              SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.getDefault());
              Date date = new Date();
              String saveFileName = format.format(date) + fileType;

              File file = new File(strOriginFilePath);
              strOriginFilePath = category + "/" + saveFileName+"$"+strFileFullName+"$"+file.length();

              String strServerAddr = m_objDoc.getEnvironmentInfo().getServerAddress();
              strServerAddr = strServerAddr + "/ups/UploadSimple.do?";

              String strGetFileAction = saveFileName;
              if(!category.equals(""))
                strServerAddr = strServerAddr + "Directory=" + category + "&";
              strServerAddr = strServerAddr + "fileName=" + strGetFileAction + "&";

              strGetFileAction = strServerAddr + "Kind=" + 1;
              if(!((PictureAtom) objAtom).getControl().executeHttpFileAction(strGetFileAction, saveFileName, file))
                return false;

              file.delete();
              strImageQue = "UPDATE " + strTablList + " SET " + strImageName + " = '" + strOriginFilePath + "' WHERE " + strEnginWhereQue;
              DataService.executeSQL(strImageQue, "23", nDBIndex, strModuleKey, bLocaldb);
            }
            else
            {
              strImageQue = "UPDATE " + strTablList + " SET " + strImageName + " = NULL" + " WHERE " + strEnginWhereQue;
              DataService.executeSQL(strImageQue, "23", nDBIndex, strModuleKey, bLocaldb);
            }
          }
          else
          {
            if( bStringType )
            {
              String strSaveTxt = objAtom.getValue().toString();
              if(strSaveTxt.contains("'"))
              {
                strSaveTxt = strSaveTxt.replace("'", "''");
              }
              strImageQue = "UPDATE " + strTablList + " SET " + strImageName + " = '" + strSaveTxt + "' WHERE " + strEnginWhereQue;
              DataService.executeSQL(strImageQue, "23", nDBIndex, strModuleKey, bLocaldb);
            }
            else
            {
              if( objImage != null )
                DataService.executeBlob((byte[]) objImage, strImageName, strTablList, strEnginWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
              else
              {
                strImageQue = "UPDATE " + strTablList + " SET " + strImageName + " = NULL" + " WHERE " + strEnginWhereQue;
                DataService.executeSQL(strImageQue, "23", nDBIndex, strModuleKey, bLocaldb);
              }
            }
          }

        }
        catch( PQDataServiceException e )
        {
          return false;
        }
        catch( PQRemoteException e )
        {
          return false;
        }
        catch( PQLocalDBException e )
        {
          return false;
        }
        catch( PQSessionTimeOutException e )
        {
          return false;
        }
      }
      else
      {
        final boolean bStringLoad = objAtom.getAttrib().getFieldTypeString().equals( "text" );

        // Copied into effectively final locals so the worker lambda can capture them.
        final String strLoadQue2 = strImageQue;

        final int dbIndex = nDBIndex;
        // The SELECT runs on a new thread; any DataService exception ends the thread quietly,
        // except a local DB error, which also shows an error toast with its reason, message and
        // query.
        Thread thread = new Thread(() ->
        {
          final  Object objReadData;
          try
          {
            if( !bStringLoad && !(objAtom instanceof PictureAtom) )
              objReadData = DataService.executeOpenBlob( strLoadQue2, "22", dbIndex, strModuleKey, bLocaldb );
            else
              objReadData = DataService.executeOpenScalarX( strLoadQue2, "22", dbIndex, strModuleKey, bLocaldb );

          }
          catch( PQDataServiceException e )
          {
            return;
          }
          catch( PQRemoteException e )
          {
            return;
          }
          catch( PQLocalDBException e )
          {
            DBErrorMsgLib.toastErrorMsg(e.getReason(),e.getMessage(),e.getQuery());
            return;
          }
          catch( PQSessionTimeOutException e )
          {
            return;
          }

          ((Activity)m_objDoc.getActivityCtx()).runOnUiThread(() ->
          {
            // Binding runs on the UI thread through the document's activity context, which must be
            // an Activity; any exception in this block is logged and dropped.
            try
            {
              if( objAtom.isKindOf(Scan.class) )
              {
                // Bytes go both to the extension scroll's per-row image table, when the scroll is
                // one, and to the Scan atom itself together with the row and query.
                if( objReadData instanceof byte[])
                {
                  byte imageSource[] = (byte[]) objReadData;
                  Scrollable objScroll = objAtom.getScrollAtom();
                  if (objScroll != null && objScroll instanceof ExtensionScrollAtom) {
                    ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(imageSource,p_Row,objAtom.getVarName());
                  }
                  ((Scan)objAtom).setValue( imageSource, p_Row, strLoadQue2);
                }
                else if( objReadData instanceof String)
                {
                  // A String result is treated as an image URI and fetched by Glide at the atom's
                  // rectangle size, e.g. 200 by 150 pixels.
                  int width = objAtom.getRect().getWidth();
                  int height = objAtom.getRect().getHeight();
                  Uri uri = null;
                  try {
                    uri = Uri.parse((String)objReadData);
                    // get() blocks until Glide finishes; if it throws anything other than
                    // ExecutionException or InterruptedException, the catch below fetches the same
                    // URI asynchronously.
                    byte[] objAttachData = Glide.with(m_objContext).load(uri).asBitmap().toBytes().into(width,height).get();
                    if(objAttachData != null) {
                      ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                      if (objScroll != null) {
                        ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(objAttachData,p_Row,objAtom.getVarName());
                      }
                    }
                  } catch (ExecutionException e) {
                    e.printStackTrace();
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  } catch (Exception e2){
                    // Fallback runs only when a URI was parsed; Glide delivers the bitmap later
                    // through a SimpleTarget.
                    if(null != uri) {
                      Glide.with(m_objContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                          // Quality 100 keeps the most detail; the bytes then go into the scroll's
                          // image table for the same row.
                          resource.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                          final byte[] objAttachData = byteArrayOutputStream.toByteArray();
                          ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                          if (objScroll != null) {
                            ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(objAttachData,p_Row,objAtom.getVarName());
                          }
                        }
                      });
                    }
                  }
                }
                else
                {
                  ((Scan) objAtom).clearEmptyImage();
                }
              }
              else if( objAtom.isKindOf(Recorder.class) )
              {
                if( objReadData != null)
                {
                  byte recorderData[] = (byte[]) objReadData;
                  ((Recorder)objAtom).setByteValue(recorderData );
                }
                else
                {
                  ((Recorder) objAtom).setByteValue(null);
                }
              }
              else if( objAtom.isKindOf(SmartAttach.class) )
              {
                if( objReadData != null)
                {
                  byte imageSource[] = (byte[]) objReadData;
                  ((SmartAttach)objAtom).setByteValue(imageSource);
                }
                else
                {
                  ((SmartAttach) objAtom).setByteValue(null);
                }
              }
              else
              {
                // PictureAtom and text atoms land in this generic branch and take the result as a
                // String.
                if( objReadData != null )
                {
                  objAtom.setValue( (String) objReadData );
                }
                else
                {
                  if( objAtom instanceof Input )
                    objAtom.setValue("");
                }
              }
            }
            catch (Exception e)
            {
              Log.e("DefaultAction", "Cannot Bind Data");
            }
          });
        });
        // Only a failure to start the thread is reported as false.
        try
        {
          thread.start();
        }
        catch( Exception e )
        {
          return false;
        }
      }
    }
    else
    {
      //테이블 정보가 없으면 행 수만큼 빈 이미지 데이터를 채운다
      ArrayList<HashMap<String, Object>> alImageDatas = ((ExtensionScrollofAtom)objAtom.getScrollAtom().getControl()).getAlImageDatas();
      // Pads the scroll control's image list with one map per missing row, each mapping this
      // atom's name to null; e.g. 2 entries and 5 data rows add 3 maps for rows 2 to 4. Requires
      // the atom to sit in a scroll whose control is an ExtensionScrollofAtom.
      if(alImageDatas.size() < objAtom.getScrollAtom().getDataRowCount()) {

        for(int i = alImageDatas.size(); i < objAtom.getScrollAtom().getDataRowCount();i++ ) {
          HashMap<String,Object> objTempmap = new HashMap<>();
          objTempmap.put(objAtom.getVarName(),null);
          alImageDatas.add(objTempmap);
        }
      }
    }
    // Returns true after a save, after starting a load and after padding alike.
    return true;

  }

  //스크롤 데이터 키카드 업무와 키카드가 아닌 업무 모두 포함 컨트롤
  protected boolean loadSaveExtensionEndingImage( final Atom objAtom, boolean bSave, final Integer[] arUpdateRow )
  {
    // Row version for extension scrolls. arUpdateRow needs two entries: index 0 is the slot used
    // for the Scan value and image table, index 1 minus one is the row whose bound values build
    // the WHERE; e.g. {3, 4} reads row 3's keys and stores into slot 3. Unlike the single-row
    // version the table is not replaced by the scroll statement.
    InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();

    if( objAtom.getDBMaster() == null || objAttrib == null )
      return false;

    int  nDBIndex = objAttrib.getDBIndex();
    if( nDBIndex < 0 )
      nDBIndex = 0;

    String strTablList = objAtom.getDBInfo( 1, false );
    String strImageName = objAtom.getDBInfo( 22, false );

    if (!StringLib.isEmpty( strTablList ) && !StringLib.isEmpty( strImageName ))
    {
      String strEnginWhereQue = getExternalWhere(objAtom, arUpdateRow[1]-1 );
      String strEngingGroupBy = getExternalGroupBy(objAtom);

      boolean bLocaldb = m_objSQLModel.isLocalDB(nDBIndex);
      String strOwner = m_objSQLModel.getStateManager(nDBIndex).getOwnerWithDBName(nDBIndex);

      // No startsWith test here, so remote databases always get the owner prefix when one is
      // configured.
      if(!bLocaldb && !StringLib.isEmpty(strOwner))
        strTablList = strOwner + "." + strTablList;

      String strImageQue = "SELECT " + strImageName + " FROM " + strTablList;

      if (!StringLib.isEmpty( strEnginWhereQue ))
      {
        strEnginWhereQue = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strEnginWhereQue, objAtom.getDBIndex()), m_objDoc, false);
        strImageQue = strImageQue + " WHERE " + strEnginWhereQue;
      }
      else
        return false;

      if(!StringLib.isEmpty(strEngingGroupBy) && !StringLib.isEmpty(strEngingGroupBy))
        strImageQue += " GROUP BY " + strEngingGroupBy;

      final String strModuleKey = m_objSQLModel.getModuleKey( nDBIndex );

      if( bSave )
      {
        Object objImage = null;
        // Scan reads the image stored for slot arUpdateRow[0]; this is a separate if, so the
        // Recorder and SmartAttach tests still run after it.
        if(objAtom.isKindOf(Scan.class) )
          objImage = ((Scan) objAtom).getImageValue(arUpdateRow[0]);
        if(objAtom.isKindOf(Recorder.class))
          objImage = ((Recorder)objAtom).getByteValue();
        else if(objAtom.isKindOf(SmartAttach.class))
          objImage = ((SmartAttach)objAtom).getByteValue();

        try
        {
          // Only bytes are written: a PictureAtom with bytes returns true without a write, and any
          // atom without bytes, text atoms included, has its column set to NULL.
          if( objImage != null )
          {
            if(objAtom.isKindOf(PictureAtom.class))
            {
              return true;
            }
            DataService.executeBlob((byte[]) objImage, strImageName, strTablList, strEnginWhereQue, "23", nDBIndex, strModuleKey, bLocaldb);
          }
          else
          {
            strImageQue = "UPDATE " + strTablList + " SET " + strImageName + " = NULL" + " WHERE " + strEnginWhereQue;
            DataService.executeSQL(strImageQue, "23", nDBIndex, strModuleKey, bLocaldb);
          }

        }
        catch( PQDataServiceException e )
        {
          return false;
        }
        catch( PQRemoteException e )
        {
          return false;
        }
        catch( PQLocalDBException e )
        {
          return false;
        }
        catch( PQSessionTimeOutException e )
        {
          return false;
        }
      }
      else
      {

        // Here char columns, not text, are read as a scalar; every other field type is read as a
        // blob, whatever the atom kind.
        final boolean bStringLoad = objAtom.getAttrib().getFieldTypeString().equals( "char" );
        final String strLoadQue2 = strImageQue;

        final int dbIndex = nDBIndex;
        // Same thread pattern as the single-row load, but every DataService exception ends the
        // thread silently.
        Thread thread = new Thread(() ->
        {
          final  Object objReadData;
          try
          {
            if( !bStringLoad)
              objReadData = DataService.executeOpenBlob( strLoadQue2, "22", dbIndex, strModuleKey, bLocaldb );
            else
              objReadData = DataService.executeOpenScalarX( strLoadQue2, "22", dbIndex, strModuleKey, bLocaldb );

          }
          catch( PQDataServiceException e )
          {
            return;
          }
          catch( PQRemoteException e )
          {
            return;
          }
          catch( PQLocalDBException e )
          {
            return;
          }
          catch( PQSessionTimeOutException e )
          {
            return;
          }

          ((Activity)m_objDoc.getActivityCtx()).runOnUiThread(() ->
          {
            if( objAtom.isKindOf(Scan.class) )
            {
              if( objReadData instanceof byte[])
              {
                byte imageSource[] = (byte[]) objReadData;
                Scrollable objScroll = objAtom.getScrollAtom();
                // Unlike the single-row load, the Scan atom's own value is set only when the
                // scroll is not an extension scroll.
                if (objScroll != null && objScroll instanceof ExtensionScrollAtom) {
                  ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(imageSource,arUpdateRow[0],objAtom.getVarName());
                }else
                {
                  ((Scan)objAtom).setValue( imageSource, arUpdateRow[0], strLoadQue2);
                }
              }
              else if( objReadData instanceof String)
              {
                int width = objAtom.getRect().getWidth();
                int height = objAtom.getRect().getHeight();
                byte[] objAttachData = null;
                Uri uri = null;
                try {
                  uri = Uri.parse((String)objReadData);
                  // Same blocking Glide fetch with an asynchronous fallback as the single-row
                  // load; the result goes into the image table at slot arUpdateRow[0].
                  objAttachData = Glide.with(m_objContext).load(uri).asBitmap().toBytes().into(width,height).get();
                  if(objAttachData != null) {
                    ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                    if (objScroll != null) {
                      ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(objAttachData,arUpdateRow[0],objAtom.getVarName());
                    }


                  }
                } catch (ExecutionException e) {
                  e.printStackTrace();
                } catch (InterruptedException e) {
                  e.printStackTrace();
                } catch (Exception e2){
                  if(null != uri) {
                    Glide.with(m_objContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                      @Override
                      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] objAttachData = byteArrayOutputStream.toByteArray();

                        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                        if (objScroll != null) {
                          ((ExtensionScrollofAtom)objScroll.getAtomView()).setImageTable(objAttachData,arUpdateRow[0],objAtom.getVarName());
                        }
                      }
                    });
                  }
                }
              }
              else
              {
                ((Scan) objAtom).clearEmptyImage();
                // After clearing, an extension scroll with an empty image list gets one empty map
                // per cell, allRow times entireColumn; e.g. 4 rows by 3 columns adds 12 maps.
                Scrollable objScroll = objAtom.getScrollAtom();

                if(objScroll != null && objScroll instanceof ExtensionScrollAtom)
                {
                  ExtensionScrollAttrib objExtensionScrollAttrib = (ExtensionScrollAttrib) objScroll.getAttrib();
                  ArrayList<HashMap<String, Object>> alImageDatas = ((ExtensionScrollofAtom)objScroll.getControl()).getAlImageDatas();
                  if(alImageDatas.size() == 0) {
                    for(int i = 0; i < objExtensionScrollAttrib.getAllRow()*objExtensionScrollAttrib.getEntireColumn();i++ ) {
                      HashMap<String, Object> objData = new HashMap<String, Object>();
                      alImageDatas.add(objData);
                    }
                  }
                }
              }
            }
            else if( !objAtom.isKindOf(PictureAtom.class) )
            {
              // PictureAtom results are ignored here, and atoms other than Recorder and
              // SmartAttach are left unchanged.
              if( objAtom.isKindOf(Recorder.class) )
              {
                if( objReadData != null)
                {
                  byte recorderData[] = (byte[]) objReadData;
                  ((Recorder)objAtom).setByteValue(recorderData );
                }
                else
                {
                  ((Recorder) objAtom).setByteValue(null);
                }
              }
              else if( objAtom.isKindOf(SmartAttach.class) )
              {
                if( objReadData != null)
                {
                  byte imageSource[] = (byte[]) objReadData;
                  ((SmartAttach)objAtom).setByteValue(imageSource);
                }
                else
                {
                  ((SmartAttach) objAtom).setByteValue(null);
                }
              }
            }
          });
        });
        try
        {
          // true means only that the thread started.
          thread.start();
        }
        catch( Exception e )
        {
          return false;
        }
      }
    }
    return true;

  }

  /**
   * Appends one equality per relation field atom of the scroll, comparing alias.field with that
   * atom's current value as a quoted literal; e.g. alias T, field CODE and value A'B add AND
   * T.CODE = 'A''B'. The related atom is found by var name after removing a string resource's text
   * from the relation atom's name, so that atom must exist in the document.
   */
  private String convertScrollRealationQueryString(String strTableAliasName, String strQuery, Scrollable p_ScrollAtom) {
    String retString = strQuery;
    CObArray atAlScrollRealationAtom = p_ScrollAtom.getRelationFieldAtomList();
    for(int j = 0;j < atAlScrollRealationAtom.getCount();j++ )
    {
      Atom objAtom = (Atom) atAlScrollRealationAtom.get(j);
      String strVarName = objAtom.getVarName();
      String strRepleceString = m_objContext.getString(com.bralador.pqandroid.R.string.msg_defaultaction_1);
      if(strVarName.contains(strRepleceString)) {
        strVarName = strVarName.replace(strRepleceString,"");
      }
      Atom objRelationAtom = m_objDoc.getAtomByVarName(strVarName);
      retString = retString + " AND " + strTableAliasName + "."+objRelationAtom.getFieldName() + " = " + "'" + quoteSqlText(String.valueOf(objRelationAtom.getValue())) + "'";
    }
    return retString;
  }

  /**
   * Doubles single quotes for use inside a SQL string literal, e.g. it's becomes it''s; null stays
   * null.
   */
  private static String quoteSqlText(String strValue)
  {
    return strValue == null ? null : strValue.replace("'", "''");
  }


  /**
   * Delegates to the atom's DBMaster, which must be non-null, for the scroll GROUP BY text.
   */
  public String getExternalGroupBy( Atom objAtom)
  {
    DBMaster objDbMaster = objAtom.getDBMaster();
    return objDbMaster.getScrollGroupStatement(objAtom);
  }

  /**
   * Builds the WHERE for one scroll row: the scroll WHERE from the DBMaster with any ORDER BY
   * lifted out and put back at the end, then one equality per bound load field that has a value in
   * row p_Row, joined with AND.
   */
  public String getExternalWhere(Atom objAtom , int p_Row)
  {
    CMapStringToString objTableAlias = null;
    DBMaster objDbMaster = objAtom.getDBMaster();
    String  strExternalWhereQue = objDbMaster.getScrollWhereStatement(objAtom);
    String strOrderByString = "";
    boolean bOrderBy = false;
    if(!StringLib.isEmpty(strExternalWhereQue))
    {
      // Case-insensitive search; the clause runs to the last closing parenthesis when one follows
      // it, else to the end, e.g. (A=1 ORDER BY B) yields ORDER BY B and leaves (A=1 ).
      if(strExternalWhereQue.toLowerCase(Locale.ROOT).contains("order by"))
      {
        bOrderBy = true;
        int nOrderIndex = strExternalWhereQue.toLowerCase(Locale.ROOT).indexOf("order by");
        if(-1 != strExternalWhereQue.lastIndexOf(")") && nOrderIndex < strExternalWhereQue.lastIndexOf(")"))
        {
          strOrderByString = strExternalWhereQue.substring(nOrderIndex,strExternalWhereQue.lastIndexOf(")"));
        }
        else {
          strOrderByString = strExternalWhereQue.substring(nOrderIndex);
        }
        // replace removes every occurrence of the clause text, not just the first.
        strExternalWhereQue = strExternalWhereQue.replace(strOrderByString,"");
      }
      // Wraps the rest in parentheses unless it already starts with one, so A=1 becomes (A=1) and
      // stays grouped when AND terms follow.
      if(strExternalWhereQue.indexOf("(") != 0)
        strExternalWhereQue = String.format("(%s)",strExternalWhereQue);
    }

    String strTempQue = "";

    Scrollable objScrollAtom = objAtom.getScrollAtom();
    if (objScrollAtom != null) {
      DBMaster objScrollDBMaster = objScrollAtom.getDBMaster();

      // The alias map comes from the scroll's main query manager and stays null when there is
      // none.
      DocQueryMgr objMainQueryTrans = objScrollDBMaster.getAtSQLManager(3, objScrollAtom.getSQLIndex());
      if (objMainQueryTrans != null)
        objTableAlias = objMainQueryTrans.getTableAliasMap();

      ArrayList<Atom> atAlBindActom = objScrollAtom.getBindedAtoms();

      if (atAlBindActom != null) {

        Iterator<Atom> binAtom = atAlBindActom.iterator();
        while (binAtom.hasNext()) {
          Atom objTemAtom = binAtom.next();
          // Only bound atoms flagged as load fields give key conditions.
          if(!objTemAtom.isLoadField())
            continue;
          // Side effect: a missing row in a non-extension scroll is added to the view before its
          // value is read.
          if (!objScrollAtom.getControl().isRowExist(p_Row) && !(objScrollAtom instanceof ExtensionScrollAtom)) {
            objScrollAtom.getControl().addScrollViewItem(objScrollAtom.getBindedAtoms(), p_Row);
          }
          // The row's value for this bound atom; an empty value adds no condition.
          String strFieldName = objScrollAtom.getValue( p_Row, objTemAtom.getVarName());
          if(StringLib.isEmpty(strFieldName)) {
            continue;
          }

          String strTableList = objTemAtom.getDBInfo( 1, false );
          String strImageName = objTemAtom.getDBInfo( 22, false );
          if (!StringLib.isEmpty( strTableList ) && !StringLib.isEmpty( strImageName ) ) {

            // The table is swapped for its alias only when the map has at least two entries and
            // knows this table.
            if (objTableAlias != null && 2 <= objTableAlias.size() && objTableAlias.containsKey(strTableList)) {
              strTableList = objTableAlias.get(strTableList).toString();
            }

            // Char fields are compared as quoted, escaped literals and others as raw text, e.g.
            // ORD.NO = '7' versus ORD.NO = 7.
            if(objTemAtom.getAttrib().getFieldTypeString().equals("char")) {
              strTempQue = String.format("%s%s.%s = '%s'", "", strTableList, strImageName, quoteSqlText(strFieldName));
            }else {
              strTempQue = String.format("%s%s.%s = %s", "", strTableList, strImageName, strFieldName);
            }
            if(StringLib.isEmpty(strExternalWhereQue)) {
              strExternalWhereQue += strTempQue;
            }else {
              strExternalWhereQue += " AND " + strTempQue;
            }
          }
        }
      }



      // strTempQue holds only the last condition built, so it is empty only when no bound atom
      // produced one.
      if(strTempQue.isEmpty())
      {
        //키카드에 바인딩 카드 없는 경우
        String strTableList = objScrollAtom.getDBInfo( 1, false );
        String strImageName = objScrollAtom.getDBInfo( 22, false );
        if (!StringLib.isEmpty( strTableList ) && !StringLib.isEmpty( strImageName ) ) {
          if(objScrollAtom.getAttrib().getFieldTypeString().equals("char")) {
            // Uses the one-based row number as the value, e.g. p_Row 0 gives TBL.COL = 1, quoted
            // for char fields.
            strTempQue = String.format("%s%s.%s = '%s'", strTempQue, strTableList, strImageName, p_Row+1);
          }else {
            strTempQue = String.format("%s%s.%s = %s", strTempQue, strTableList, strImageName, p_Row+1);
          }
          if(StringLib.isEmpty(strExternalWhereQue)) {
            strExternalWhereQue += strTempQue;
          }else {
            strExternalWhereQue += " AND " + strTempQue;
          }
        }

      }

    }
    // The lifted ORDER BY goes after all AND terms, e.g. (A=1 ) AND ORD.NO = 7 ORDER BY B.
    if(bOrderBy==true)
    {
      strExternalWhereQue = strExternalWhereQue + " " + strOrderByString;
    }
    return strExternalWhereQue;
  }


  /**
   * Returns the first key whose value equals value, null-safe; HashMap order is unspecified, so
   * with duplicate values any matching key may come back, and null means no match.
   */
  private static <T, E> T getKeyByValue(HashMap<T, E> p_Map, E value) {
    for (Map.Entry<T, E> entry : p_Map.entrySet()) {
      if (Objects.equals(value, entry.getValue())) {
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * Returns the WHERE that the first key atom of the matching default key group selects with, or
   * an empty string when the table is blank, no group matches or that atom has no query manager.
   */
  protected String getExternalWhere(String strTable)
  {
    strTable = StringLib.trimEnd( strTable );
    if(StringLib.isEmpty(strTable))
      return "";
    // Drops a schema prefix, e.g. SALES.ORD becomes ORD.
    int nIndex = strTable.lastIndexOf( '.' );
    if( -1 < nIndex )
      strTable = strTable.substring( nIndex + 1 );

    for(DefaultKeyGroup objDefaultKeyGroup : m_alDefaultKeyGroup)
    {
      // Exact, case-sensitive match on the group's table name; the matching group must hold at
      // least one atom.
      if(objDefaultKeyGroup.getTableName().equals(strTable))
      {
        Atom objSelectTr = objDefaultKeyGroup.getDefaultKeyAtom().get(0);

        int nSQLIndex = objSelectTr.getSQLIndex();
        // A negative SQL index falls back to the raw index.
        if(nSQLIndex < 0)
        {
          nSQLIndex = objSelectTr.getSQLIndexRaw();
        }
        DocQueryMgr objQueryTrans;
        objQueryTrans = objSelectTr.getDBMaster().getAtSQLManager(3, nSQLIndex);

        String  strExternalWhereQue = "";
        if(objQueryTrans != null)
        {
          strExternalWhereQue = objQueryTrans.getWhereForSelect();
        }
        return strExternalWhereQue;
      }
    }
    return "";
  }

  /**
   * Builds a WHERE from the document's order atoms for table strTable: load fields of that table
   * add their equality filter once each, and lookup fields pointing at another table add
   * subField=whereText.
   */
  public String getExternalWhere(String strTable, Atom objAtom )
  {
    strTable = StringLib.trimEnd( strTable );
    if(StringLib.isEmpty(strTable))
      return "";
    int nIndex = strTable.lastIndexOf( '.' );
    if( -1 < nIndex )
      strTable = strTable.substring( nIndex + 1 );


    String  strExternalWhereQue = "";
    OrderAtom atAlActom = m_objDoc.getOrderAtom();
    Iterator<Atom> iter = atAlActom.iterator();
    while(iter.hasNext())
    {
      Atom compAtom = iter.next();
      // Atoms without DB I/O contribute nothing.
      if(!compAtom.isDBIO())
        continue;

      int nFieldIndex = compAtom.getFieldIndex();
      // Field info is read through objAtom's DBMaster, indexed by the other atom's field index.
      DBMaster objDbMaster = objAtom.getDBMaster();
      if( compAtom.isLoadField() )
      {
        objDbMaster = objAtom.getDBMaster();
        String tableName = objDbMaster.getDBInfo( 1, nFieldIndex, false ).trim();
        // Case-insensitive table match; a load field of another table falls through to the lookup
        // test below.
        if( tableName.length() > 0 && tableName.equalsIgnoreCase( strTable ) )
        {
          String sql = objDbMaster.getFilter( nFieldIndex, "==" );
          // A filter whose text already appears in the clause is skipped, so a repeated filter is
          // added once.
          if( sql.length() > 0 && -1 >= strExternalWhereQue.indexOf(sql))
          {
            if( strExternalWhereQue.length() > 0 )
              strExternalWhereQue += " AND ";
            strExternalWhereQue += sql;
          }
          continue;
        }
      }

      InputScndAttrib objLookupAttrib = (InputScndAttrib)compAtom.getAttrib(false);
      if (objLookupAttrib != null)
      {
        // Only attributes of exactly the InputScndAttrib class count; subclasses are skipped.
        if( InputScndAttrib.class != objLookupAttrib.getClass() )
          continue;

        String otherTableName = objLookupAttrib.getSubTableName(0).trim();
        // Lookups with no sub table, or into the same table, are skipped.
        if( otherTableName.length() == 0 || otherTableName.equalsIgnoreCase(strTable))
          continue;

        String whereClause = objDbMaster.getDBInfo(25, nFieldIndex, false).trim();
        if( whereClause.length() == 0 )
          continue;

        // E.g. sub field CODE and DB info text 10 give CODE=10; these terms are not checked for
        // repeats.
        String sql = objLookupAttrib.getSubFieldName(0) + "=" + whereClause;
        if( sql.length() > 0 )
        {
          if( strExternalWhereQue.length() > 0 )
            strExternalWhereQue += " AND ";
          strExternalWhereQue += sql;
        }
      }
    }
    return strExternalWhereQue;
  }

  /**
   * Builds a WHERE for one scroll row from the scroll's bound load fields: each non-empty value
   * gives table.column = value, with the table stripped of any schema and char values quoted; e.g.
   * table SALES.ORD, column NO, value 7 gives ORD.NO = 7. The scroll's bound list must be
   * non-null.
   */
  public String getExternalWhere( String strTable, Atom objAtom, int p_Row )
  {
    strTable = StringLib.trimEnd( strTable );
    if(StringLib.isEmpty(strTable))
      return "";
    int nIndex = strTable.lastIndexOf( '.' );

    if( -1 < nIndex )
      strTable = strTable.substring( nIndex + 1 );

    String  strExternalWhereQue = "";

    Scrollable objScrollAtom = objAtom.getScrollAtom();
    if( objScrollAtom != null )
    {
      ArrayList<Atom> atAlBindActom = objScrollAtom.getBindedAtoms();
      Iterator<Atom> iter = atAlBindActom.iterator();
      while( iter.hasNext() )
      {
        Atom compAtom = iter.next();
        if( !compAtom.isDBIO() )
          continue;
        int nFieldIndex = compAtom.getFieldIndex();
        if( compAtom.isLoadField() )
        {
          String strFieldVarName = compAtom.getAttrib().getProperVar();
          // The value is looked up by the attribute's proper var name, not the atom's var name.
          String strFieldValue =  objScrollAtom.getValue( p_Row, strFieldVarName );
          if(StringLib.isEmpty(strFieldValue))
            continue;
          DBMaster objDbMaster = compAtom.getDBMaster();
          String strColumnName = compAtom.getDBInfo( 22, false );
          strTable = strTable.trim();
          if(StringLib.isEmpty(strTable) || StringLib.isEmpty(strColumnName))
            continue;
          String sql = compAtom.getAttrib().getFieldTypeString().equals("char")
              ? String.format("%s.%s = '%s'",strTable,strColumnName,quoteSqlText(strFieldValue))
              : String.format("%s.%s = %s",strTable,strColumnName,strFieldValue);
          if( sql.length() > 0 )
          {
            if( strExternalWhereQue.length() > 0 )
              strExternalWhereQue += " AND ";
            strExternalWhereQue += sql;
          }
        }
      }
    }
    return strExternalWhereQue;
  }

  /**
   * Collects every atom of every view whose value the ending load and save handle: Scan,
   * PictureAtom, Recorder, SmartAttach, text-typed atoms and e-book atoms with a thumbnail field.
   */
  protected void initEndingAtomList()
  {
    CObArray atAlViewArray = m_objDoc.getViewList();
    for(int i = 0;i < atAlViewArray.size();i++)
    {
      LightDMTView objView = (LightDMTView) atAlViewArray.get(i);
      for(Atom objAtom : (Iterable<Atom>) objView.getAtomList())
      {
        if( objAtom.isKindOf(Scan.class) )
          m_alEndingAtomList.add(objAtom);
        else if(objAtom.isKindOf(PictureAtom.class))
          m_alEndingAtomList.add(objAtom);
        else if(objAtom.isKindOf(Recorder.class))
          m_alEndingAtomList.add(objAtom);
        else if(objAtom.isKindOf(SmartAttach.class))
          m_alEndingAtomList.add(objAtom);
        else
        {
          if(objAtom.getAttrib().getFieldTypeString().equals("text"))
            m_alEndingAtomList.add(objAtom);
          else if(objAtom instanceof EBookMultiMedia)
          {
            if(!((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName().equals(""))
              m_alEndingAtomList.add(objAtom);
          }
        }
      }
    }
    // The list is not cleared first, so a second call appends every match again.
    m_bInitEndingAtom = true;
  }

}
