/*
 * Builds an OutlineModel from a Node, a Resource or a SyntaxDocument, choosing the overload by the
 * object's runtime type. It returns null for null or for any other type.
 */
package meltevel.view.outline;

import meltevel.data.Node;
import meltevel.resource.Resource;
import meltevel.syntax.Syntax;
import meltevel.textpane.SyntaxDocument;
import meltevel.textpane.SyntaxDocumentLineSource;

public class OutlineModelFactory
{
	private OutlineModelFactory() { }

	public static final OutlineModel createModel(Object aoObject)
	{
		if (aoObject == null)
			return null;
		if (aoObject instanceof Resource)
			return createModel((Resource)aoObject);
		if (aoObject instanceof SyntaxDocument)
			return createModel((SyntaxDocument)aoObject);
		if (aoObject instanceof Node)
			return createModel((Node)aoObject);
		return null;
	}

	protected static final OutlineModel createModel(Node aoNode)
	{
		return new OutlineModel(aoNode);
	}

	protected static final OutlineModel createModel(Resource aoResource)
	{
		return new OutlineModel(aoResource);
	}

	protected static final OutlineModel createModel(SyntaxDocument aoDocument)
	{
		// A document gets an outline only when its syntax is named "java". Any other name, a
		// missing syntax or name, or a parse that yields no Node gives null.
		Syntax oSyntax = aoDocument.getSyntax();
		if (oSyntax == null)
			return null;
		String sContentType = oSyntax.getName();
		if (sContentType == null)
			return null;
		OutlineParser oParser = null;
		SyntaxDocumentLineSource oSource = new SyntaxDocumentLineSource(aoDocument);
		if ("java".equals(sContentType))
			oParser = new JavaOutlineParser();
		Node oResult = null;
		if (oParser != null)
			oResult = oParser.parse(oSource);
		if (oResult != null)
			return new OutlineModel(oResult);
		return null;
	}
}
