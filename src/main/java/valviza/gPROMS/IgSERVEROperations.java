/*
 * Lists the operations an IgSERVER object offers. Parameters of Holder type carry values back to
 * the caller. Nearly every call passes an AuthenticationCodeHolder whose content the callee may
 * replace, and results such as progress, events and error text come back through IntHolder,
 * EventHolder and StringHolder. Only Destroy, SetLowPriority and GetError take no
 * AuthenticationCodeHolder.
 */
package valviza.gPROMS;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import valviza.gPROMS.IgSERVERPackage.AuthenticationCodeHolder;
import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.EventHolder;
import valviza.gPROMS.IgSERVERPackage.StartParams;

public interface IgSERVEROperations
{
void Destroy(
 ) ;
void InitialiseAuthentication(
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int ChDir(
 String PathName ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Start(
 StartParams StartParameters ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int End(
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Select(
 String EntityPath ,
 String EntityType ,
 boolean Type ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Encrypt(
 String FileName ,
 String TargetFileName ,
 String Password ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Decrypt(
 String FileName ,
 String TargetFileName ,
 String Password ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int List(
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Save(
 String FileName ,
 boolean Overwrite ,
 boolean IncludePartialResults ,
 boolean SaveMultipleRuns ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Write(
 String ModelName ,
 boolean Overwrite ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int QueryBlock(
 int BlockId ,
 int Parameters ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int QueryEquation(
 int Index ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int QueryUnit(
 String ParentProcess ,
 String Unit ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int QueryVariable(
 int VariableId ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int QueryPath(
 String EntityName ,
 int EntityType ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int OverrideSolutionParameters(
 String SolParameter ,
 String SolParameterValue ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
/**
 * SimulateMT is the only one of the four ...MT operations that takes an Options int in addition to
 * Nodes.
 */
int SimulateMT(
 String ParentProcess ,
 int Nodes ,
 int Options ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int OptimiseMT(
 String ParentProcess ,
 int Nodes ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int EstimateMT(
 String ParentProcess ,
 int Nodes ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int DesignExperimentMT(
 String ParentProcess ,
 int Nodes ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
/**
 * Returns nothing directly. Both results come back through the two IntHolder arguments, which the
 * caller must create before the call.
 */
void GetActivityStatus(
 IntHolder Status ,
 IntHolder Percent_complete ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int SetActivityPriority(
 int Priority ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
void SetLowPriority(
 ) ;
/**
 * Delivers the event by filling pEvent's holder, not by its return value; the int return is
 * separate from the event.
 */
int RetrieveEvent(
 int Timeout ,
 EventHolder pEvent ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int ReplyEvent(
 Event Event ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int Interrupt(
 AuthenticationCodeHolder AuthenticationCode
 ) ;
int AcceptResults(
 AuthenticationCodeHolder AuthenticationCode
 ) ;
/**
 * Takes a Code and writes text into the StringHolder. Unlike most operations here, it needs no
 * authentication holder.
 */
void GetError(
 int Code ,
 StringHolder Message
 ) ;
int SetMessaging(
 String Target ,
 AuthenticationCodeHolder AuthenticationCode
 ) ;
} // interface IgSERVEROperations
