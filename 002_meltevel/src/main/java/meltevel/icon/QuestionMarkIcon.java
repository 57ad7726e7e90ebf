package meltevel.icon;

/**
 * The badge of ExclamationMarkIcon with a question mark.
 */
public class QuestionMarkIcon extends ExclamationMarkIcon
{
  /**
    * constructor
    *
    */
  public QuestionMarkIcon()
  {
    super( "?" );
  }
}
