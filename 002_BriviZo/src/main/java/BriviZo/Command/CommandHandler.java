package BriviZo.Command;

/**
 * 指令处理类
 */
public interface CommandHandler {

  public String getName();

  /**
   * 
   * @param cmd
   * @return true means valid cmd, false means invalid one
   */
  public boolean execute(Command cmd);
}
