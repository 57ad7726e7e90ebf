/*
 * Maps local files and directories to resources under the "file" scheme. `createResource` turns a
 * `File` into a canonical "file:" URI. `getFile` later turns that URI back into a `File` and
 * caches it under `CACHE_FILE`, and every other method works on that cached `File`. `load` and
 * `save` move the whole text between disk and the resource's "resource.data.buffer" as ISO-8859-1
 * with normalised line endings. `updateInformation` refreshes the icon, name, description, size
 * and date properties after `init`, `open`, `load` and `save`. The type comes from the registered
 * syntaxes, matched by file name first and by the file's first line otherwise.
 */
package meltevel.resource.scheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import meltevel.Utilities;
import meltevel.gui.IconCache;
import meltevel.log.Log;
import meltevel.resource.Resource;
import meltevel.resource.ResourceException;
import meltevel.resource.ResourceFactory;
import meltevel.resource.ResourceScheme;
import meltevel.syntax.Syntax;
import meltevel.syntax.SyntaxFactory;

public class FileScheme extends DefaultScheme {
	/**
	 * Property key under which a resource keeps its resolved `File`; clearing it makes `getFile`
	 * rebuild the `File` from the current URI.
	 */
	public static final String		  LINK_FILE = "scheme.file.link.file";
	public static final String		  CACHE_FILE = "scheme.file.cache.file";
	
	
	public static final int IO_BUFFER_SIZE = 4096;
	private static FileScheme moInstance = null;
	private SimpleDateFormat moDateFormat;
	private FileSystemView moFileSystemView;
	/**
	 * Maps a resource type or file extension to an icon key; types not listed get "file" or
	 * "folder" in `updateInformation`.
	 */
	private Hashtable		mhFileIcons = new Hashtable();
	private FileScheme() {
		this.mhFileIcons.put( "jar", "java.jar" );
		this.mhFileIcons.put( "dtd", "resource.type.dtd" );
		this.mhFileIcons.put( "java", "resource.type.java" );
		this.mhFileIcons.put( "png", "resource.type.png" );
		this.mhFileIcons.put( "properties", "resource.type.properties" );
		this.mhFileIcons.put( "shellscript", "resource.type.shell" );
		this.mhFileIcons.put( "xml", "resource.type.xml" );
		this.moDateFormat = new SimpleDateFormat();
		this.moFileSystemView = FileSystemView.getFileSystemView();
		
	}
	public static ResourceScheme getInstance() {
		if (moInstance == null) {
			moInstance = new FileScheme();
		}
		return moInstance;
	}
	
	
	public String getSchemeName() { return "file"; }
	public Class getSchemeClass() { return File.class; }
	public Resource createResource(Object aoSource) {
		if (aoSource instanceof File == false)
			throw new RuntimeException( "Can only create resource from File objects." );
		File oFile = (File) aoSource;
		// Drives are left as they are; every other path is canonicalised, so "a/../b" and "b" give
		// the same URI.
		if (this.moFileSystemView.isDrive( oFile ) == false) {
			File oCanonicalFile = null;		
			try {
				oCanonicalFile = oFile.getCanonicalFile();
				oFile = oCanonicalFile;
			} catch (IOException aoException) {
				Log.write( Log.WARN, aoException );
				return null;
			}
		}
		String sFilename = FileScheme.uriEncode( oFile.toString() );
		if (sFilename == null)
			return null;
		String sURI = null;
		// Example: "C:\My Docs\a.txt" becomes "file:/C:/My%20Docs/a.txt" and "/home/a b" becomes
		// "file:/home/a%20b". Only backslashes, spaces, percent and hash signs are converted, so other characters a URI
		// forbids make the constructor fail and null is returned.
		if (sFilename.startsWith("/"))
			sURI = "file:"+sFilename;
		else
			sURI = "file:/"+sFilename;
 		Log.write( Log.DEBUG, "URI: "+sURI );
		URI oURI = null;
		try {
			oURI = new URI( sURI );
		} catch (URISyntaxException aoException) {
			Log.write( Log.ERROR, aoException );
			return null;
		}
		File oLinkFile = null;
		String sLinkUri = null;
		String sLinkIcon = null;
		String sLinkName = null;
		Resource oResource = new Resource(oURI);
		if (aoSource instanceof File)
			oResource.setResource( CACHE_FILE, (File) aoSource );
		return oResource;
	}
	
	
	public static String uriEncode(String asString) {
		String sString = asString;
		sString = sString.replace( '\\', '/' );
		// The percent sign is escaped before the other characters so that the "%" added by "%23"
		// and "%20" is not escaped again; "a b%" becomes "a%20b%25".
		sString = sString.replaceAll("%","%25");
		sString = sString.replaceAll("#","%23");
		sString = sString.replaceAll(" ","%20");
		Log.write( Log.DEBUG, "Encoded string: "+sString );
		return sString;
	}
	
	
	/**
	 * Clears the cached first line and `File` so that the type and `File` are worked out again
	 * from the current URI.
	 */
	public void init(Resource aoResource) {
		aoResource.setResource("resource.first.line",null);
		aoResource.setResource( CACHE_FILE, null );
		this.updateInformation(aoResource);
	}
	
	public synchronized void open(Resource aoResource) throws ResourceException {
		this.getFile(aoResource);
		// Directories and roots have no content information to refresh beyond what `init` set.
		if (this.isContainer(aoResource))
			return;
		this.updateInformation(aoResource);
	}
	public synchronized void load(Resource aoResource) throws ResourceException {
		if (aoResource.isContainer()) { return; }
		String sExtension = null;
		File oFile = this.getFile(aoResource);
		Log.write( Log.DEBUG, "Loading file: "+oFile.toString() );
		Log.writePart( "Loading file: "+oFile.getName()+" ... " );
		int iCount = 0;
		int iExpectedSize = (int)oFile.length();
		int iSize = 0;
		byte[] aData = null;
		// The buffer starts at the file's length, but at least 4096 bytes. One 4096-byte chunk can
		// never overflow a single doubling, so doubling once per chunk is enough even if the file
		// grew since `length()` was read.
		byte[] aBuffer = new byte[Math.max(iExpectedSize,IO_BUFFER_SIZE)];
		byte[] aReadBuffer = new byte[IO_BUFFER_SIZE];
		// Modification tracking is switched off while the buffer is replaced, so loading does not
		// count as an edit. It is switched back on in the failure path as well as at the end.
		aoResource.setModifiedFlagEnabled( false );
		InputStream oInput = null;
		try {
			oInput = new FileInputStream( oFile );
			while ((iCount = oInput.read( aReadBuffer )) >= 0) {
				if (iCount > aBuffer.length-iSize) {
					byte[] aNewBuffer = new byte[aBuffer.length*2];
					System.arraycopy(aBuffer,0,aNewBuffer,0,iSize);
					aBuffer = aNewBuffer;
				}
				System.arraycopy(aReadBuffer,0,aBuffer,iSize,iCount);
				iSize += iCount;
			}
		} catch (IOException aoException) {
			Log.write( "failed." );
			aoResource.setModifiedFlagEnabled( true );
			throw new ResourceException( aoResource, aoException );
		} finally {
			try {
				if (oInput != null) 
					oInput.close();
				Log.write( Log.DEBUG, "File handle closed after load." );
			} catch (IOException aoCloseException) {
				Log.write( Log.ERROR, aoCloseException );
			}
		}
		aData = new byte[iSize];
		System.arraycopy(aBuffer,0,aData,0,iSize);
		// ISO-8859-1 turns each byte into exactly one char, so `save` writes back the same bytes
		// for every byte value.
		String sBuffer = new String( aData, Charset.forName( "ISO-8859-1" ) );
		// "\r\n" and "\r\r\n" become "\n", and so does a "\n\r" pair; a lone "\r" stays. For
		// example, "a\r\nb\n\rc" becomes "a\nb\nc".
		sBuffer = sBuffer.replaceAll("[\\r]*\\n","\n").replaceAll("\\n\\r","\n");
		aoResource.set( "resource.data.buffer", sBuffer );
		try {
			aoResource.setResource("resource.first.line",this.getFirstLine(sBuffer));
		} catch (IOException aoException) {
			throw new ResourceException( aoResource, aoException );
		}
		this.updateInformation(aoResource);
		aoResource.setModifiedFlagEnabled( true );
		// The flag is cleared last, after all properties are set, so the freshly loaded text reads
		// as unmodified.
		aoResource.setModified( false );
		Log.write( "successful." );
	}
	public synchronized void save(Resource aoResource) throws ResourceException {
		if (aoResource.isContainer()) { return; }
		File oFile = this.getFile(aoResource);
		Log.write( Log.DEBUG, "Saving file: "+oFile.toString() );
		Log.writePart( "Saving file: "+oFile.getName()+" ... " );
		aoResource.setModifiedFlagEnabled( false );
		OutputStream oOutput = null;
		try {
			String sDataBuffer = aoResource.get( "resource.data.buffer" );
			// A resource that was never loaded is saved as an empty file.
			if (sDataBuffer == null)
				sDataBuffer = "";
			String sData = sDataBuffer.replaceAll("[\\r]*\\n","\n").replaceAll("\\n\\r","\n");
			byte[] aBytes = sData.getBytes("ISO-8859-1");
			int iExpectedSize = aBytes.length;
			oOutput = new FileOutputStream( oFile );
			
			oOutput.write( aBytes, 0, aBytes.length );
			// The first line and type are recomputed from the text just written, since a save can
			// change what the content looks like.
			aoResource.setResource("resource.first.line",this.getFirstLine(sData));
			aoResource.setResource("resource.type",this.getResourceType(aoResource));
		} catch (IOException aoException) {
			Log.write( "failed." );
			aoResource.setModifiedFlagEnabled( true );
			throw new ResourceException( aoResource, aoException );
		} finally {
			try {
				if (oOutput != null) 
					oOutput.close();
				Log.write( Log.DEBUG, "File handle closed after save." );
			} catch (IOException aoCloseException) {
				Log.write( Log.ERROR, aoCloseException );
			}
		}
		this.updateInformation(aoResource);
		aoResource.setModifiedFlagEnabled( true );
		aoResource.setModified( false );
		Log.write( "successful." );
	}
	public synchronized void close(Resource aoResource) throws ResourceException {
		// Dropping the buffer frees the text; a later `load` reads it from disk again.
		aoResource.set( "resource.data.buffer", null );
	}
	public synchronized void saveAs(Resource aoResource, Resource aoDestination) throws ResourceException {
		// The cache is cleared before `super.saveAs` replaces the URI, so `getFile` in the
		// following `save` resolves the destination path rather than the old one.
		aoResource.setResource( CACHE_FILE, null );
		super.saveAs(aoResource,aoDestination);
	}
	public synchronized boolean rename(Resource aoResource, Resource aoDestination) throws ResourceException {
		// The old path is the rename source. The URI and the cached File are changed only after
		// the rename succeeds.
		try {
			boolean bRenamed = this.getFile(aoResource).renameTo(this.getFile(aoDestination));
			if (bRenamed) {
				aoResource.setResource( CACHE_FILE, null );
				aoResource.setResource("resource.uri",aoDestination.getResource("resource.uri"));
			}
			return bRenamed;
		} catch (Exception aoException) {
			throw new ResourceException( aoResource, aoException );
		}
	}
	public boolean exists(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		return oFile.exists();
	}
	public synchronized boolean delete(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		try {
			return oFile.delete();
		} catch (SecurityException aoException) {
			throw new ResourceException( aoResource, aoException );
		}
	}
	public boolean isReadable(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		return oFile.canRead();
	}
	public boolean isWritable(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		// Floppy drives count as writable without asking `canWrite`.
		return this.moFileSystemView.isFloppyDrive(oFile)?true:oFile.canWrite();
	}
	public boolean isContainer(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		// A file with no parent is a file-system root, and roots always count as containers.
		if (oFile.getParentFile() == null)
			return true;
		return oFile.isDirectory();
	}
	
	public synchronized Resource[] listResources(Resource aoResource) throws ResourceException {
		if (this.isContainer(aoResource) == false)
			return null;
		File oFile = this.getFile(aoResource);
		// `listFiles` returns null when the directory cannot be read, and that null is passed on
		// to the caller.
		File[] aChildrenFiles = oFile.listFiles();
		if (aChildrenFiles == null) {
			return null;
		}
		Resource[] aChildrenResources = ResourceFactory.createResources(aChildrenFiles);
		return aChildrenResources;
	}
	
	public long getLastModified(Resource aoResource) throws ResourceException {
		File oFile = this.getFile(aoResource);
		// Roots and drives are refused as well, so callers must be ready for the exception rather
		// than getting 0.
		if (this.isContainer(aoResource) || this.moFileSystemView.isDrive( oFile ))
			throw new ResourceException( aoResource, "Containers have no modified date." );
		return oFile.lastModified();
	}
	
	/**
	 * Returns the `File` cached under `CACHE_FILE`, or builds it from the URI, canonicalises it
	 * unless it is a drive, and caches it. On a canonicalisation error it logs and returns null
	 * without caching.
	 */
	private File getFile(Resource aoResource) {
		File oFile = (File) aoResource.getResource( CACHE_FILE );
		if (oFile == null) {
			oFile = new File( aoResource.getUri() );
			if (this.moFileSystemView.isDrive( oFile ) == false) {
				File oCanonicalFile = null;
				try {
					oCanonicalFile = oFile.getCanonicalFile();
					oFile = oCanonicalFile;
				} catch (IOException aoException) {
					Log.write( Log.WARN, aoException );
					return null;
				}
			}
			aoResource.setResource( CACHE_FILE, oFile );
		}
		return oFile;
	}
	
	private void updateInformation(Resource aoResource) {
		File oFile = this.getFile(aoResource);
		String sName = "";
		String sIcon = "";
		String sDescription = "";
		String sSize = "";
		String sModifiedDate = "";
		Icon oIcon = IconCache.getIcon( "null" );
		// Roots get a disk or file-system icon and no size or date; only non-floppy roots ask the
		// system for a display name.
		if (oFile.getParentFile() == null) {
			if (this.moFileSystemView.isFloppyDrive(oFile)) {
				sName = oFile.toString();
				sIcon = "disk";
			} else {
				sName = oFile.toString();
				sIcon = "filesystem";
				sDescription = this.moFileSystemView.getSystemDisplayName(oFile);
			}
			oIcon = IconCache.getIcon( sIcon );
		} else {
			sName = oFile.getName();
			String sResourceType = aoResource.getType();
			if (sResourceType == null)
				sResourceType = Utilities.getFileExtension(this.getFile(aoResource));
			sIcon = sResourceType==null?null:(String)this.mhFileIcons.get(sResourceType);
			if (sIcon == null)
				sIcon = oFile.isFile()?"file":"folder";
			sSize = oFile.isFile()?String.valueOf(oFile.length()):null;
			// The description and date are read only for files that exist, so a path not yet
			// created keeps empty strings.
			if (oFile.exists()) {
				sDescription = this.moFileSystemView.getSystemTypeDescription(oFile);
				sModifiedDate = this.moDateFormat.format(new Date(oFile.lastModified()));
			}
		}
		aoResource.setResource( "resource.icon", sIcon );
		aoResource.setResource( "resource.name", sName );
		aoResource.setResource( "resource.desc", sDescription );
		aoResource.setResource( "display.size", sSize );
		aoResource.setResource( "display.modified", sModifiedDate );
	}
	
	private String getFirstLine(String asBuffer) throws IOException {
		return this.getFirstLine(new StringReader(asBuffer));
	}
	/**
	 * Skips leading blank lines, then returns up to 256 characters that stop at the next "\r" or
	 * "\n". For example, "\n\nabc\r\ndef" gives "abc", and an empty reader gives "".
	 */
	private String getFirstLine(Reader aoReader) throws IOException {
		if (aoReader == null) { return null; }
		int iLength = 0;
		StringBuffer oBuffer = new StringBuffer();
		int iChar = aoReader.read();
		while ((iChar >= 0) & ((iChar == '\n') | (iChar == '\r'))) iChar = aoReader.read();
		while ((iChar >= 0) & (iLength < 256) & ((iChar != '\n') & (iChar != '\r'))) {
			oBuffer.append((char)iChar);
			iChar = aoReader.read();
			iLength++;
		}
		return oBuffer.toString();
	}
	
	private String getContentType(String asFileName) {
		// The syntaxes are tried in the order `SyntaxFactory` returns them, and the first that
		// accepts the name wins.
		Syntax[] aSyntaxes = SyntaxFactory.getSyntaxes();
		for (int iIndex = 0; iIndex < aSyntaxes.length; iIndex++) {
			Syntax oSyntax = aSyntaxes[iIndex];
			if (oSyntax.accept( asFileName, null ) == true) {
				return oSyntax.getName();
			}
		}
		return null;
	}
	private String getContentType(String asFileName, String asFirstLine) {
		Syntax[] aSyntaxes = SyntaxFactory.getSyntaxes();
		for (int iIndex = 0; iIndex < aSyntaxes.length; iIndex++) {
			Syntax oSyntax = aSyntaxes[iIndex];
			if (oSyntax.accept( asFileName, asFirstLine ) == true) {
				return oSyntax.getName();
			}
		}
		return null;
	}
	
	/**
	 * Directories get no type. Otherwise the type is matched by file name alone first; only if
	 * that fails is the first line used. The first line is the cached one, or is read from the
	 * start of the file and then cached.
	 */
	public String getResourceType(Resource aoResource) {
		try {
			if (this.isContainer(aoResource))
				return null;
		} catch (ResourceException aoException) {
			return null; // If there's an error, we don't actually care at this point.
		}
		String sResourceType = null;
		File oFile = this.getFile(aoResource);
		String sFileName = oFile.getName();
		sResourceType = this.getContentType(sFileName);
		if (sResourceType == null) {
			String sFirstLine = (String)aoResource.getResource("resource.first.line");
			if ((sFirstLine == null) && (oFile.exists())) {
				try {
					InputStream oInput = new FileInputStream(oFile);
					try {
						sFirstLine = this.getFirstLine(new InputStreamReader(oInput, "ISO-8859-1"));
						aoResource.setResource("resource.first.line",sFirstLine);
					} finally {
						oInput.close();
					}
				} catch (IOException aoException) {	
					Log.write( aoException );
				}
			}
			sResourceType = this.getContentType(sFileName,sFirstLine);
		}
		return sResourceType;
	}

	public String toString(Resource aoResource) {
		return this.getFile(aoResource).toString();
	}
}
