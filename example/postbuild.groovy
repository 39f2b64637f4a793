// Run by maven-invoker-plugin after the goal: each named file holds its template's JSON.
import groovy.json.JsonSlurper

def read = { new JsonSlurper().parse(new File(basedir, it)) }
def bucket = read('bucket.json')
assert bucket.Description == 'A bucket for uploads'
assert bucket.Resources == [Uploads: [Type: 'AWS::S3::Bucket']]
def queue = read('queue.json')
assert queue.Description == 'A queue of jobs'
assert queue.Resources == [Jobs: [Type: 'AWS::SQS::Queue', Properties: [VisibilityTimeout: 60]]]
assert new File(basedir, 'queue.json').text.startsWith('{\n  "Description": "A queue of jobs",\n')
